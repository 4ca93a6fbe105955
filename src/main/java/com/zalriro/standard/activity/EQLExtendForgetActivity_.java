/*
 * Subclass of EQLExtendForgetActivity that binds its annotated views and click handlers and runs
 * submitFinish on the main thread. onCreate makes this instance's OnViewChangedNotifier the
 * current one while init_ registers the activity as a listener, then restores the previous
 * notifier. Each setContentView overload notifies that notifier, which calls onViewChanged to look
 * up fields and attach listeners. The base class's methods therefore see non-null views only after
 * the layout has been set. IntentBuilder_ starts the activity from a Context, a platform Fragment
 * or an AndroidX Fragment.
 */
package com.zalriro.standard.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.zalriro.standard.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EQLExtendForgetActivity_ extends EQLExtendForgetActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is static state. Swapping it makes the registration in init_ land on this
        // instance's notifier, and restoring it afterwards keeps later registrations out of it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored. This still reaches onViewChanged because the
        // override below notifies this instance's own notifier.
        setContentView(R.layout.activity_eql_extend_forget);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through HasViews; an id absent from the layout yields
        // null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static EQLExtendForgetActivity_.IntentBuilder_ intent(Context context) {
        return new EQLExtendForgetActivity_.IntentBuilder_(context);
    }

    public static EQLExtendForgetActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EQLExtendForgetActivity_.IntentBuilder_(fragment);
    }

    public static EQLExtendForgetActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new EQLExtendForgetActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout types match; the base class uses these fields without null
        // checks.
        usernameEdit = ((EditText) hasViews.internalFindViewById(R.id.usernameEdit));
        infoText = ((TextView) hasViews.internalFindViewById(R.id.infoText));
        submitLayout = hasViews.internalFindViewById(R.id.submitLayout);
        View view_mBtnBack = hasViews.internalFindViewById(R.id.mBtnBack);
        View view_submitBtn = hasViews.internalFindViewById(R.id.submitBtn);
        // Listeners are attached only when the button exists in the layout, so a missing button is
        // simply not clickable.
        if (view_mBtnBack!= null) {
            view_mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLExtendForgetActivity_.this.back();
                }
            });
        }
        if (view_submitBtn!= null) {
            view_submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLExtendForgetActivity_.this.submitReg();
                }
            });
        }
        // Runs last, after every field and listener is in place.
        startActivity();
    }

    @Override
    void submitFinish(final boolean isSuccess, final int code, final String msg) {
        // Posts the real work with an empty id and zero delay, so the base method always executes
        // on the main thread. The arguments are captured as finals.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EQLExtendForgetActivity_.super.submitFinish(isSuccess, code, msg);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EQLExtendForgetActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EQLExtendForgetActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context; the fragment itself is kept so a
         * result goes back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EQLExtendForgetActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EQLExtendForgetActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of preference: AndroidX fragment (without lastOptions), then platform fragment,
         * then an Activity context. Any other context gets a plain start in which requestCode is
         * dropped and no result comes back.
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
