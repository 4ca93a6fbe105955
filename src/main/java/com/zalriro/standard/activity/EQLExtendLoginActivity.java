/*
 * Lets a user log in with a user name and password, either from the button or automatically
 * through goImpl. LoginByUserInfo either logs in directly with a remembered school and role or
 * asks getSchoolRoleData to pick them first. doLogin then sends a LoginWithSchoolRoleRequest
 * through LoginHelper. On success the credentials are remembered, a PDPA dialog may appear, and
 * the session list is started for a result. On failure the error code is mapped to an alert. The
 * canResume flag is false while a login is in progress and is reported to the base class through
 * canResume().
 */
package com.zalriro.standard.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.LoginHelper;
import com.vallevel.api.SchoolRoleHelper;
import com.vallevel.api.StartBaseActivity;
import com.vallevel.api.domain.LoginUser;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.LanguageHelper;
import com.vallevel.domain.LoginWithSchoolRoleRequest;
import com.zalriro.standard.R;
import com.zalriro.standard.activity.view.CheckBoxView;
import com.zalriro.standard.application.BaseApplication;
import com.zalriro.standard.core.PDPAHelper;
import com.zalriro.standard.core.SettingHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_eql_extend_login_by_user_v3)
public class EQLExtendLoginActivity extends StartBaseActivity {

    @ViewById(resName = "usernameText")
    EditText usernameText;

    @ViewById(resName = "mBtnGo")
    Button mBtnGo;

    @ViewById(resName = "rememberMeView")
    CheckBoxView rememberMeView;

    @ViewById(resName = "serviceLayout")
    ViewGroup serviceLayout;

    @ViewById(resName = "serviceSpinner")
    NiceSpinner serviceSpinner;

    @ViewById(resName = "languageSpinner")
    NiceSpinner languageSpinner;

    @ViewById(resName = "passwordText")
    EditText passwordText;

    @ViewById(resName = "bodyLayout")
    View bodyLayout;

    @ViewById(resName = "spinnerLayout")
    View spinnerLayout;

    Typeface latoLight;

    /**
     * Cleared at the start of every login attempt. It is set back to true on cancel, after a
     * failure, and after the session list has been started.
     */
    boolean canResume = true;

    PDPAHelper mPDPAHelper;

    /**
     * Created on first use and reused for the life of this activity.
     */
    public PDPAHelper getPDPAHelper() {
        if (mPDPAHelper == null) {
            mPDPAHelper = new PDPAHelper(this);
        }
        return mPDPAHelper;
    }

    void initBodyHeight() {
    }

    void LoginByUserInfo(final String userName, final String pass, boolean auto) {
        canResume = false;
        String schoolId = EQLHelper.getRememberSchool();
        String role = EQLHelper.getRememberRole();
        // Only the automatic path may skip the lookup. With auto true and both a remembered school
        // and role, doLogin runs at once; a button tap always goes through getSchoolRoleData even
        // when both are remembered.
        if (auto && !TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(role)) {
            doLogin(userName, pass, schoolId, role);
        } else {
            EQLHelper.showProgress(this, "", getString(R.string.action_waiting));
            EQLHelper.getSchoolRoleData(this, false, userName, pass,
                    new SchoolRoleHelper.ResultCallBackWithCancelErrorCode<String>() {
                        @Override
                        public void onCancel() {
                            canResume = true;
                        }

                        @Override
                        public void onSelect(String schoolId, String role) {
                            // Dismissed without UI because doLogin immediately shows its own
                            // progress indicator.
                            EQLHelper.dismissProgressWithNoUI(EQLExtendLoginActivity.this);
                            doLogin(userName, pass, schoolId, role);
                        }

                        @Override
                        public void onSuccess(int StatusCode, String data) {
                            EQLHelper.dismissProgress(EQLExtendLoginActivity.this);
                        }

                        @Override
                        public void onFailure(int StatusCode, int ErrorCode, String message) {
                            EQLHelper.dismissProgress(EQLExtendLoginActivity.this);
                            loginFailed(ErrorCode, message);
                        }
                    });
        }
    }

    void doLogin(final String userName, final String pass, final String schoolId, final String role) {
        EQLHelper.showProgress(this, "", getString(R.string.action_waiting));
        LoginWithSchoolRoleRequest request = new LoginWithSchoolRoleRequest(userName, pass, "", schoolId, role);
        LoginHelper.Login(getRememberMeChecked(), request, new LoginHelper.LoginCallBack() {
            @Override
            public void onSuccess(int statusCode, LoginUser loginUser, int forceUpgrade) {
                //记住用户名 密码
                EQLHelper.dismissProgress(EQLExtendLoginActivity.this);

                // Stores the credentials, school and role, using the checkbox state at the moment
                // of success.
                EQLHelper.RememberUserLoginInfo(EQLExtendLoginActivity.this, userName, pass, schoolId, role, getRememberMeChecked());
                loginSuccess(loginUser, forceUpgrade);

            }

            @Override
            public void onFailure(int statusCode, String msg) {
                EQLHelper.dismissProgress(EQLExtendLoginActivity.this);
                loginFailed(statusCode, msg);
            }
        }, this);
    }

    @Click(resName = "submitTextBtn")
    void reg() {
        // RegResult (101) is matched in onActivityResult to pick up the registered name and
        // password.
        EQLExtendRegActivity_.intent(this).startForResult(RegResult);
    }

    @Click(resName = "forgetBtn")
    void forgetPass() {
        EQLExtendForgetActivity_.intent(this).start();
    }

    @Click(resName = "mBtnGo")
    void loginByUsername() {
        doLoginByUsername(false);
    }

    void doLoginByUsername(boolean auto) {
        // Neither field is trimmed; the values are sent exactly as typed.
        LoginByUserInfo(
                usernameText.getText().toString(), passwordText.getText().toString(), auto);
    }


    private void setUserName() {
        String username = EQLHelper.getRememberUserName();
        usernameText.setText(username);
    }

    private void setRememberMe() {
        // With no remembered user name the checkbox defaults to checked; otherwise it follows the
        // stored remember flag.
        if (!TextUtils.isEmpty(EQLHelper.getRememberUserName())) {
            setRememberMeChecked(EQLHelper.IsRemember());
        } else {
            setRememberMeChecked(true);
        }
    }

    private void setPassword() {
        String password = EQLHelper.getRememberPassword();
        passwordText.setText(password);
    }

    @UiThread
    void loginFailed(int errorCode, String msg) {
        // errorCode is the lookup's ErrorCode on the role path but the statusCode from LoginHelper
        // on the login path. 1001 shows the user-name message and no connection shows the internet
        // message. 1006 is handed to checkResponseStatusCode, 1003 shows the student-role message,
        // 1009 shows the server's message, and anything else shows the generic login failure.
        if (errorCode == 1001) {
            EQLHelper.showAlertDialog(EQLExtendLoginActivity.this, getString(R.string.dialog_sorry), getString(R.string.login_error_username_msg));
        } else if (errorCode == EQLHelper.CODE_NO_CONNECTION) {
            EQLHelper.showAlertDialog(EQLExtendLoginActivity.this, getString(R.string.dialog_sorry), getString(R.string.setting_hs_cannot_access_internet));
        } else if (errorCode == 1006) {
            EQLHelper.checkResponseStatusCode(EQLExtendLoginActivity.this, errorCode);
        } else if (errorCode == 1003) {
            EQLHelper.showAlertDialog(EQLExtendLoginActivity.this, getString(R.string.dialog_sorry), EQLHelper.getString(this, R.string.login_student_role_error));
        } else if (errorCode == 1009) {
            EQLHelper.showAlertDialog(EQLExtendLoginActivity.this, getString(R.string.dialog_sorry), msg);
        } else {
            EQLHelper.showAlertDialog(EQLExtendLoginActivity.this, getString(R.string.error_dialog), getString(R.string.login_failed));
        }
        // Allows resuming again after every failure branch, including 1006.
        canResume = true;
    }

    @UiThread
    void loginSuccess(final LoginUser loginUser, final int forceUpgrade) {
        BaseApplication.ClearImageCache();

        //check SS 是否同意条款
        if (loginUser.canShowPDPA()) {
            getPDPAHelper().showPDPADialog(loginUser.getId(), new PDPAHelper.ResultListener() {
                @Override
                public void onResult(boolean finished) {
                    goToSessionListActivity(loginUser, forceUpgrade);
                }
            });
        } else {
            goToSessionListActivity(loginUser, forceUpgrade);
        }
    }

    void goToSessionListActivity(LoginUser loginUser, int forceUpgrade) {
        // Started for ActivityStart.SessionListRequest; a RESULT_OK return refills the login
        // fields in onActivityResult.
        ActivityStart.StartSessionListActivityForResult(EQLExtendLoginActivity.this,
                loginUser.getId(), forceUpgrade, loginUser.getUserName(), loginUser.getPassword(), loginUser.getSchoolId(), loginUser.getFirstRole());
        canResume = true;
    }

    protected static final int RegResult = 101;

    @Override
    protected boolean canCheckVersion() {
        return true;
    }

    @Override
    protected void onCreateImpl() {
        SettingHelper.initServiceSpinner(serviceLayout, serviceSpinner, bodyLayout, this);

        initBodyHeight();

        // Registered with EQLHelper before the fields are filled from the remembered values.
        EQLHelper.addStartActivity(this);
        usernameText.requestFocus();

        setUserName();
        setRememberMe();

        // The language spinner is shown only when the application allows changing the language;
        // otherwise it is hidden.
        if (((EQLApplication) getApplicationContext()).isCanChangeLanguage()) {
            languageSpinner.setPopupWindowParent(spinnerLayout);
            LanguageHelper.initLanguageSpinner(this, languageSpinner);
            languageSpinner.setVisibility(View.VISIBLE);
        } else {
            languageSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean NeedOpenLive() {
        return false;
    }


    @Override
    protected void goImpl() {
        // The user name was already filled in onCreateImpl, so only the saved password is added
        // before the automatic login.
        setPassword();
        doLoginByUsername(true);
    }

    @Override
    protected boolean canResume() {
        return canResume;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    void setRememberMeChecked(boolean isChecked) {
        rememberMeView.setChecked(isChecked);
    }

    boolean getRememberMeChecked() {
        return rememberMeView.getChecked();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled. Example: registration returns regName and regPass, the fields
        // are filled, remember is checked, and loginByUsername runs with auto false, which goes
        // through the school-role lookup.
        if (resultCode == RESULT_OK) {
            if (requestCode == ActivityStart.SessionListRequest) {
                setUserName();
                setPassword();
                setRememberMe();
            } else if (requestCode == RegResult) {
                if (data.hasExtra("regName")) {
                    String regName = data.getStringExtra("regName");
                    String regPass = data.getStringExtra("regPass");
                    usernameText.setText(regName);
                    passwordText.setText(regPass);
                    setRememberMeChecked(true);
                    loginByUsername();
                }
            }
        }
        // The base class receives every result after the handling above, including ones this
        // method ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
