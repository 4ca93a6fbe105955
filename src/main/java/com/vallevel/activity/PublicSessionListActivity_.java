/*
 * Runtime subclass of the public session list that binds its logo, list and empty-text views when
 * the layout is set, and provides the intent builder that launches it. onCreate swaps in this
 * instance's notifier just long enough for init_ to register the activity and for super.onCreate
 * to run, then restores the previous one. Setting the layout, with any setContentView overload,
 * notifies that notifier, which runs onViewChanged.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runtime subclass of the public session list: binds the views. Start the screen through
 * intent(...) so this class, not the base class, is launched.
 */
public final class PublicSessionListActivity_ extends PublicSessionListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier must be current while init_ registers, or the registration
        // would go to another notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, so the views are bound from this layout.
        setContentView(R.layout.activity_public_session_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so the fields always point into the
        // current layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Launch through this builder so the subclass runs and its views get bound.
     */
    public static PublicSessionListActivity_.IntentBuilder_ intent(Context context) {
        return new PublicSessionListActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is found by id, and its field is null if the layout lacks that id.
        schoolLogo = ((ImageView) hasViews.internalFindViewById(R.id.schoolLogo));
        sessionList = ((ListView) hasViews.internalFindViewById(R.id.publicSessionList));
        emptyText = ((TextView) hasViews.internalFindViewById(R.id.emptyText));
        // Runs only after all three fields have been assigned.
        startActivity();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PublicSessionListActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, PublicSessionListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context the result returns to it under requestCode; otherwise the
            // screen starts without a result and requestCode is ignored.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
