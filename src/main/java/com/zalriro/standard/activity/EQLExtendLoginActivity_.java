/*
 * Subclass of EQLExtendLoginActivity that gives the parent its view fields and click handlers once
 * a layout is set. onCreate makes this activity's notifier the current one while init_ registers
 * the activity as its listener, restores the previous notifier after super.onCreate, and only then
 * sets the layout. Each setContentView override fires the notifier, and onViewChanged then looks
 * up the views, attaches the three click listeners and calls the parent's startActivity(). The
 * loginFailed and loginSuccess overrides move the parent's handling onto the main thread.
 * IntentBuilder_ starts the screen from a Context, a platform Fragment or an AndroidX Fragment.
 */
package com.zalriro.standard.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.api.domain.LoginUser;
import com.zalriro.standard.activity.view.CheckBoxView;

import androidx.core.app.ActivityCompat;

import com.zalriro.standard.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runtime subclass of the login screen: binds the views and clicks, and runs the login results on the UI thread.
 */
public final class EQLExtendLoginActivity_ extends EQLExtendLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity. init_ registers the activity on it, and every setContentView
     * override notifies through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ adds to whichever notifier is current, so this
        // one is made current first. The previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the view fields are still null while the
        // parent's onCreate runs. They are filled when this call notifies onViewChanged.
        setContentView(R.layout.activity_eql_extend_login_by_user_v3);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged finds every view through this method. It returns null for an id the
        // current layout lacks, and the click wiring below checks for that.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three setContentView overrides notify after the layout is set. Without that, the view
     * fields and click handlers would stay unset for the new layout.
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

    public static EQLExtendLoginActivity_.IntentBuilder_ intent(Context context) {
        return new EQLExtendLoginActivity_.IntentBuilder_(context);
    }

    public static EQLExtendLoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EQLExtendLoginActivity_.IntentBuilder_(fragment);
    }

    public static EQLExtendLoginActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new EQLExtendLoginActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup reads the layout just set; a view missing from it leaves its field null.
        usernameText = ((EditText) hasViews.internalFindViewById(R.id.usernameText));
        mBtnGo = ((Button) hasViews.internalFindViewById(R.id.mBtnGo));
        rememberMeView = ((CheckBoxView) hasViews.internalFindViewById(R.id.rememberMeView));
        serviceLayout = ((ViewGroup) hasViews.internalFindViewById(R.id.serviceLayout));
        serviceSpinner = ((NiceSpinner) hasViews.internalFindViewById(R.id.serviceSpinner));
        languageSpinner = ((NiceSpinner) hasViews.internalFindViewById(R.id.languageSpinner));
        passwordText = ((EditText) hasViews.internalFindViewById(R.id.passwordText));
        bodyLayout = hasViews.internalFindViewById(R.id.bodyLayout);
        spinnerLayout = hasViews.internalFindViewById(R.id.spinnerLayout);
        View view_submitTextBtn = hasViews.internalFindViewById(R.id.submitTextBtn);
        View view_forgetBtn = hasViews.internalFindViewById(R.id.forgetBtn);
        // mBtnGo is looked up again as a plain View, so its listener is attached under the same
        // null check as the other two buttons.
        View view_mBtnGo = hasViews.internalFindViewById(R.id.mBtnGo);
        if (view_submitTextBtn!= null) {
            view_submitTextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLExtendLoginActivity_.this.reg();
                }
            });
        }
        if (view_forgetBtn!= null) {
            view_forgetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLExtendLoginActivity_.this.forgetPass();
                }
            });
        }
        if (view_mBtnGo!= null) {
            view_mBtnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQLExtendLoginActivity_.this.loginByUsername();
                }
            });
        }
        // Runs after all fields and listeners are set. Because each setContentView leads here,
        // every later layout change calls the parent's startActivity() again.
        startActivity();
    }

    @Override
    void loginFailed(final int errorCode, final String msg) {
        // Hands the parent's handling to the main thread with a delay of 0, so loginFailed may be
        // called from a background callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches the parent's method. A plain loginFailed call
                // here would come back into this override and queue itself again.
                EQLExtendLoginActivity_.super.loginFailed(errorCode, msg);
            }
        }, 0L);
    }

    @Override
    void loginSuccess(final LoginUser loginUser, final int forceUpgrade) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // Calls the parent's loginSuccess for the same reason; a plain call would re-enter
                // this override.
                EQLExtendLoginActivity_.super.loginSuccess(loginUser, forceUpgrade);
            }
        }, 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EQLExtendLoginActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fragments, and startForResult checks
         * them in the order support, then platform.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EQLExtendLoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EQLExtendLoginActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EQLExtendLoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The AndroidX fragment path passes no lastOptions. The platform fragment and Activity
            // paths do.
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
                        // A Context that is not an Activity cannot receive a result, so here
                        // requestCode is dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
