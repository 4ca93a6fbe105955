/*
 * Adds view binding to CloudFragment. onCreate registers this fragment with its own notifier,
 * onViewCreated fires that notifier, and onViewChanged then looks up the spinner and region label
 * in the root view and calls initViews(). onCreateView keeps the parent's view if it returns one.
 * onDestroyView drops all three view references, so none outlive the view.
 */
package com.vallevel.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of the cloud page: it inflates the page, binds its views and runs
 * initViews() once they are bound.
 */
public final class CloudFragment_
        extends CloudFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so listeners registered during it
        // reach this fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The cloud layout is inflated only when the parent supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_select_lesson_cloud_v3, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        cloudSpinner = null;
        regionLabel = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must come after super.onViewCreated and after rootView is set, because the lookups
        // go through internalFindViewById.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cloudSpinner = ((NiceSpinner) hasViews.internalFindViewById(R.id.cloudAddressSpinner_cloud));
        regionLabel = ((TextView) hasViews.internalFindViewById(R.id.mTextCloudRegion));
        // initViews runs only once both fields are bound, and again each time the view is
        // recreated.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then yield no
        // views.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }
}
