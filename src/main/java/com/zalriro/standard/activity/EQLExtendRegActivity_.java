/*
 * Subclass of the registration activity that binds the registration form at run time and routes
 * its results. onCreate registers this activity as a view-change listener and then sets the
 * layout. Each setContentView then fires onViewChanged, which fills the form fields from the
 * layout, wires the back and submit buttons, and finally calls startActivity(). submitFinish is
 * sent on to the UI thread before the parent's version runs. IntentBuilder_ starts the screen from
 * a Context, a platform Fragment or an androidx Fragment.
 */
package com.zalriro.standard.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import com.vallevel.activity.view.spinner.NiceSpinner;

import androidx.core.app.ActivityCompat;

import com.zalriro.standard.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runtime subclass of the registration screen: binds the form and its buttons, and runs submitFinish on the UI thread.
 */
public final class EQLExtendRegActivity_ extends EQLExtendRegActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; each setContentView override fires it so the
     * views are bound as soon as a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration inside init_ lands
        // on onViewChangedNotifier_ and not on whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere are not added to this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which calls onViewChanged; until
        // then every bound field is still unset.
        setContentView(R.layout.activity_eql_extend_reg);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives the notifier's listener view lookup through HasViews; an id that is not in the
        // layout yields null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies only after super has installed the views; notifying first would make
     * every lookup in onViewChanged find nothing.
     */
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

    /**
     * Entry points for starting this screen; which constructor is used decides how startForResult
     * launches it.
     */
    public static EQLExtendRegActivity_.IntentBuilder_ intent(Context context) {
        return new EQLExtendRegActivity_.IntentBuilder_(context);
    }

    public static EQLExtendRegActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EQLExtendRegActivity_.IntentBuilder_(fragment);
    }

    public static EQLExtendRegActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new EQLExtendRegActivity_.IntentBuilder_(fragment);
    }

    /**
     * Each cast assumes the layout's view has that type; a view of another type throws
     * ClassCastException, and a missing id leaves the field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        userNameEdit = ((EditText) hasViews.internalFindViewById(R.id.userNameEdit));
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.passwordEdit));
        firstNameEdit = ((EditText) hasViews.internalFindViewById(R.id.firstNameEdit));
        lastNameEdit = ((EditText) hasViews.internalFindViewById(R.id.lastNameEdit));
        emailEdit = ((EditText) hasViews.internalFindViewById(R.id.emailEdit));
        phoneEdit = ((EditText) hasViews.internalFindViewById(R.id.phoneEdit));
        allowPdpaCheck = ((CheckBox) hasViews.internalFindViewById(R.id.allowPdpaCheck));
        schoolSpinner = ((NiceSpinner) hasViews.internalFindViewById(R.id.schoolSpinner));
        View view_mBtnBack = hasViews.internalFindViewById(R.id.mBtnBack);
        View view_submitBtn = hasViews.internalFindViewById(R.id.submitBtn);
        // A button is wired only if the layout has it; without mBtnBack or submitBtn, back() or
        // submitReg() has no button that calls it.
        if (view_mBtnBack!= null) {
            view_mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLExtendRegActivity_.this.back();
                }
            });
        }
        if (view_submitBtn!= null) {
            view_submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLExtendRegActivity_.this.submitReg();
                }
            });
        }
        // Runs last, once every field and click listener above is in place.
        startActivity();
    }

    @Override
    void submitFinish(final boolean isSuccess, final String msg) {
        // Hands the parent's submitFinish to the UI thread with zero delay, so the parent's code
        // runs there even when the result is reported from another thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EQLExtendRegActivity_.super.submitFinish(isSuccess, msg);
            }
        }, 0L);
    }

    /**
     * Each constructor sets at most one of the two fragment fields; the Context constructor sets
     * neither.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EQLExtendRegActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EQLExtendRegActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EQLExtendRegActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EQLExtendRegActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks in order: androidx fragment, then platform fragment, then an Activity
            // context; the first that is present starts the screen and receives the result.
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
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
