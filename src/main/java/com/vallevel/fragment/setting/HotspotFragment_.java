/*
 * Ties the hotspot page into the AndroidAnnotations lifecycle. onCreate registers this object on a
 * private notifier, onViewCreated fires it, and onViewChanged then looks up the spinner, label and
 * find button and calls initViews. Lookups go through rootView, which lives from onCreateView to
 * onDestroyView, and onDestroyView drops it together with the view fields. The overrides of
 * onScanComplete, updateSpinner and showNotFoundDialog always post, so scan threads may call them
 * from any thread.
 */
package com.vallevel.fragment.setting;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass of the hotspot page: it inflates the page, binds its views and the find
 * button, runs initViews() once they are bound, and moves the @UiThread methods onto the UI
 * thread (resetScan, whose propagation is REUSE, runs at once when it is already there).
 */
public final class HotspotFragment_
        extends HotspotFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The private notifier is global only during super.onCreate, so the registration lands on
        // this fragment's notifier. Afterwards the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the superclass wins; the page layout is inflated only when it
        // returned null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_select_lesson_hotspot_v3, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        hotspotSpinner = null;
        hotspotLabel = null;
        findButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only now that the views exist, so the lookups can find them.
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        hotspotSpinner = ((NiceSpinner) hasViews.internalFindViewById(R.id.cloudAddressSpinner_hotspot));
        hotspotLabel = ((TextView) hasViews.internalFindViewById(R.id.mTextHotspot));
        findButton = ((Button) hasViews.internalFindViewById(R.id.find_nearhotspot));
        if (findButton != null) {
            findButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotspotFragment_.this.onFindClicked();
                }
            });
        }
        // Runs after all three fields are assigned, so initViews sees the bound views.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, when rootView is null.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    void onScanComplete() {
        // Posted even when already on the UI thread, so the superclass method runs after this call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HotspotFragment_.super.onScanComplete();
            }
        }, 0L);
    }

    @Override
    void updateSpinner() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HotspotFragment_.super.updateSpinner();
            }
        }, 0L);
    }

    @Override
    public void showNotFoundDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HotspotFragment_.super.showNotFoundDialog();
            }
        }, 0L);
    }

    @Override
    void resetScan() {
        // When already on the main looper's thread the reset runs at once, finishing before this
        // call returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.resetScan();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HotspotFragment_.super.resetScan();
            }
        }, 0L);
    }
}
