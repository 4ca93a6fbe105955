/*
 * Subclass of EQLExtendLaunchActivity that runs the base class's start-up on layout change and
 * moves three callbacks onto the main thread. As in the other activities, onCreate installs this
 * instance's OnViewChangedNotifier during init_ and super.onCreate, then restores the previous
 * one. Setting the layout fires onViewChanged, which calls startActivity and then init. No view
 * fields or click handlers are bound here. copyFileEnd, receiveServiceStatus and serviceGo each
 * post their base implementation to the main thread.
 */
package com.zalriro.standard.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.zalriro.standard.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EQLExtendLaunchActivity_ extends EQLExtendLaunchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout carries no bound fields; setting it matters because the notification it fires
        // is what starts the activity's logic.
        setContentView(R.layout.activity_eql_extend_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs inside init_, which is before super.onCreate and while this instance's notifier is
        // current.
        AddActivity();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static EQLExtendLaunchActivity_.IntentBuilder_ intent(Context context) {
        return new EQLExtendLaunchActivity_.IntentBuilder_(context);
    }

    public static EQLExtendLaunchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EQLExtendLaunchActivity_.IntentBuilder_(fragment);
    }

    public static EQLExtendLaunchActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new EQLExtendLaunchActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every setContentView overload notifies, so setting a layout again would run
        // startActivity and init again.
        startActivity();
        init();
    }

    @Override
    protected void copyFileEnd(final boolean isSuccess) {
        // Posted with zero delay so the base method runs on the main thread whatever thread
        // reports the copy result.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EQLExtendLaunchActivity_.super.copyFileEnd(isSuccess);
            }
        }, 0L);
    }

    @Override
    protected void receiveServiceStatus(final String action, final int statusCode) {
        // Both action and statusCode are captured as finals and handed unchanged to the base
        // method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EQLExtendLaunchActivity_.super.receiveServiceStatus(action, statusCode);
            }
        }, 0L);
    }

    @Override
    protected void serviceGo() {
        // Same posting pattern; nothing runs here until the main thread handles the task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EQLExtendLaunchActivity_.super.serviceGo();
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EQLExtendLaunchActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EQLExtendLaunchActivity_.class);
        }

        /**
         * The platform fragment's host activity is the context; the fragment is kept so
         * startForResult can route through it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EQLExtendLaunchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EQLExtendLaunchActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the AndroidX fragment first, then the platform fragment, then an Activity
         * context. A non-Activity context falls back to startActivity, which ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
