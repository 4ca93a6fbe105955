/*
 * Prepares the framework's login screen in a fixed order. init_ reads sessionData and loginRole
 * from the intent and registers the screen with its own view notifier; then the base onCreate
 * runs, the previous notifier is restored, and setting the layout triggers onViewChanged. That
 * method fills every view field and hooks seven click handlers before calling startActivity().
 * Five methods are overridden only to post the base version to the main thread, one of them after
 * a one-second delay, so they may be called from any thread but their effects appear later.
 */
package com.vallevel.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.api.domain.LoginUser;
import com.vallevel.api.domain.Session;
import com.vallevel.standard.activity.sdk.R;
import com.zalriro.standard.activity.view.CheckBoxView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Runtime subclass of the framework's login screen: reads its extras, binds the views and clicks,
 * and runs the login's outcomes and the session steps on the UI thread.
 */
public final class LoginByUserActivity_v3_ extends LoginByUserActivity_v3
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the base onCreate already sees session and loginRole, and
        // the listener is registered in this screen's notifier while it is the current one.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged; until then every view field is null.
        setContentView(R.layout.activity_login_by_user_v3);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, session and loginRole stay null; a missing key also gives null.
        if (extras_!= null) {
            // The Session must have been put in as a Serializable under sessionData; any other
            // type fails this cast.
            session = (Session) extras_.getSerializable("sessionData");
            loginRole = extras_.getString("loginRole");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant rebinds the views, so the fields and click handlers follow
        // whichever layout was set last.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are looked up by id in the current layout. An id the layout lacks leaves its
        // field null, which the click hookups below check for.
        usernameField = ((EditText) hasViews.internalFindViewById(R.id.usernameText));
        passwordField = ((EditText) hasViews.internalFindViewById(R.id.passwordText));
        rememberForgetLayout = hasViews.internalFindViewById(R.id.mRememberForgetLayout);
        backButton = ((Button) hasViews.internalFindViewById(R.id.mBtnBack));
        signUpLayout = hasViews.internalFindViewById(R.id.signUpLayout);
        goButton = ((Button) hasViews.internalFindViewById(R.id.mBtnGo));
        rememberMeView = ((CheckBoxView) hasViews.internalFindViewById(R.id.rememberMeView));
        languageSpinner = ((NiceSpinner) hasViews.internalFindViewById(R.id.languageSpinner));
        settingLayout = hasViews.internalFindViewById(R.id.settingLayout);
        settingMainLayout = hasViews.internalFindViewById(R.id.settingMainLayout);
        bodyView = hasViews.internalFindViewById(R.id.body);
        loginLogo = ((ImageView) hasViews.internalFindViewById(R.id.loginLogo));
        otherLayout = hasViews.internalFindViewById(R.id.otherLayout);
        otherLayout2 = hasViews.internalFindViewById(R.id.otherLayout2);
        otherLayout3 = hasViews.internalFindViewById(R.id.otherLayout3);
        settingAddress = ((TextView) hasViews.internalFindViewById(R.id.settingAddress));
        signUpV4Btn = hasViews.internalFindViewById(R.id.signUpV4Btn);
        forgetPasswordV4LandFlag = hasViews.internalFindViewById(R.id.forgetPasswordV4LandFlag);
        forgetPasswordV4Btn = hasViews.internalFindViewById(R.id.forgetPasswordV4Btn);
        // The QR layout has no field; it is looked up only to hook its click.
        View view_qrCodeLayout = hasViews.internalFindViewById(R.id.qrCodeLayout);
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginByUserActivity_v3_.this.onBackClick();
                }
            });
        }
        if (goButton!= null) {
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginByUserActivity_v3_.this.onGoClick();
                }
            });
        }
        if (forgetPasswordV4Btn!= null) {
            forgetPasswordV4Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginByUserActivity_v3_.this.onForgetPasswordClick();
                }
            });
        }
        if (view_qrCodeLayout!= null) {
            view_qrCodeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginByUserActivity_v3_.this.onQrCodeClick();
                }
            });
        }
        // A click on otherLayout goes to onPublicSessionsClick; otherLayout2 and otherLayout3 are
        // bound but get no handler here.
        if (otherLayout!= null) {
            otherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginByUserActivity_v3_.this.onPublicSessionsClick();
                }
            });
        }
        if (signUpV4Btn!= null) {
            signUpV4Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginByUserActivity_v3_.this.onSignUpClick();
                }
            });
        }
        if (settingLayout!= null) {
            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginByUserActivity_v3_.this.onSettingClick();
                }
            });
        }
        // Called only after the fields and handlers are set.
        startActivity();
    }

    @Override
    void startStudentRegister() {
        // Posted to the main thread with no delay, so even a call made from the main thread runs
        // after the current message, not inside the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginByUserActivity_v3_.super.startStudentRegister();
            }
        }, 0L);
    }

    @Override
    protected void onSessionReturned(final int resultCode) {
        // Posted with a 1000 ms delay: the base handling of resultCode happens one second after
        // the call, so nothing should expect its effects right on return.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginByUserActivity_v3_.super.onSessionReturned(resultCode);
            }
        }, 1000L);
    }

    @Override
    void showLoginError(final int result, final String errorMessage) {
        // The result code and message are captured as finals and passed unchanged to the base
        // method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginByUserActivity_v3_.super.showLoginError(result, errorMessage);
            }
        }, 0L);
    }

    @Override
    public void showSuggestDialog() {
        // Public, so other classes can ask for the suggest dialog from any thread; it is shown
        // from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginByUserActivity_v3_.super.showSuggestDialog();
            }
        }, 0L);
    }

    @Override
    void onLoginSuccess(final LoginUser user, final int studentId) {
        // The logged-in user and studentId are handed unchanged to the base method, posted to the
        // main thread so that UI work after login happens there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginByUserActivity_v3_.super.onLoginSuccess(user, studentId);
            }
        }, 0L);
    }

}
