/*
 * Runs the username-and-password login screen, and also a session mode in which the screen logs a
 * user into a given session. onCreateImpl sets fonts, shows or hides controls by mode and network
 * state, and fills the fields from stored login data or from state saved across a configuration
 * change. Each login path goes tryLogin, then startLogin, then loginFromCache or
 * loginWithCredentials, then doLogin, which hands a LoginWithSchoolRoleRequest to LoginHelper with
 * a callback. Results come back on the UI thread through onLoginSuccess or showLoginError.
 * onActivityResult routes the request codes 1, 2, 12, 22 and 101 used by the screens this activity
 * opens.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalriro.standard.activity.view.CheckBoxView;
import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.LoginHelper;
import com.vallevel.api.SchoolRoleHelper;
import com.vallevel.api.StartBaseActivity;
import com.vallevel.api.domain.LoginUser;
import com.vallevel.api.domain.Session;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.FileUtils;
import com.vallevel.core.LanguageHelper;
import com.vallevel.domain.LoginWithSchoolRoleRequest;
import com.vallevel.standard.activity.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalriro.standard.activity.EQLExtendForgetActivity_;
import com.zalriro.standard.activity.EQLExtendRegActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Views are bound by resource name, so one class serves any layout that uses these ids; the
 * optional views are null-checked wherever a layout may leave them out.
 */
@EActivity(resName = "activity_login_by_user_v3")
public class LoginByUserActivity_v3 extends StartBaseActivity {

    @ViewById(resName = "usernameText")
    EditText usernameField;

    @ViewById(resName = "passwordText")
    EditText passwordField;

    @ViewById(resName = "mRememberForgetLayout")
    View rememberForgetLayout;

    @ViewById(resName = "mBtnBack")
    Button backButton;

    @ViewById(resName = "signUpLayout")
    View signUpLayout;

    @ViewById(resName = "mBtnGo")
    Button goButton;

    @ViewById(resName = "rememberMeView")
    CheckBoxView rememberMeView;

    @ViewById(resName = "languageSpinner")
    NiceSpinner languageSpinner;

    @ViewById(resName = "settingLayout")
    View settingLayout;

    @ViewById(resName = "settingMainLayout")
    View settingMainLayout;

    @ViewById(resName = "body")
    View bodyView;

    /**
     * Session passed in by the caller; session mode reads its code, download state and extension,
     * and sign-up does nothing while it is null.
     */
    @Extra("sessionData")
    Session session;

    /**
     * Role sent with the login request in session mode, in place of the stored preferred role.
     */
    @Extra("loginRole")
    String loginRole;

    @ViewById(resName = "loginLogo")
    ImageView loginLogo;

    @ViewById(resName = "otherLayout")
    View otherLayout;

    @ViewById(resName = "otherLayout2")
    View otherLayout2;

    @ViewById(resName = "otherLayout3")
    View otherLayout3;

    @ViewById(resName = "settingAddress")
    TextView settingAddress;

    @ViewById(resName = "signUpV4Btn")
    View signUpV4Btn;

    @ViewById(resName = "forgetPasswordV4LandFlag")
    View forgetPasswordV4LandFlag;

    @ViewById(resName = "forgetPasswordV4Btn")
    View forgetPasswordV4Btn;

    /**
     * Non-null while the offline suggestion dialog is up; onCreateImpl uses that to show it again
     * after the layout is rebuilt.
     */
    AlertDialog offlineDialog;

    // Input state kept across configuration changes.
    private static class SavedLoginState {
        /**
         * Copied from the check box only when rememberMeView exists, so it stays false otherwise.
         */
        public boolean rememberMe;
        public String username;
        public String password;
    }

    /**
     * Stays null until the first configuration change; while null, restoreFields reads the stored
     * credentials from the application instead of this snapshot.
     */
    private SavedLoginState savedState;

    /**
     * Clears the disk cache first, then the memory cache; any exception is printed and ignored, so
     * login carries on.
     */
    private void clearImageCache() {
        try {
            ImageLoader loader = EQLApplication.getInstance().getImageLoader();
            loader.clearDiskCache();
            loader.clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Light face, loaded once and reused by showSuggestDialog for its two text views.
     */
    Typeface typeface;

    /**
     * Base login returns false; a subclass returning true switches every mode-dependent branch in
     * this class to session behaviour.
     */
    protected boolean isSessionMode() {
        return false;
    }

    /**
     * Returns true outside session mode, and in session mode only when the session is not
     * downloaded; doLogin then calls LoginHelper.Login, otherwise LoginOffline.
     */
    private boolean isOfflineLogin() {
        if (!isSessionMode()) {
            return true;
        }

        return isSessionMode() && !session.isDownloaded();
    }

    /**
     * Visibilities are set before setRememberMe runs, because setRememberMe only touches the check
     * box while rememberForgetLayout is VISIBLE.
     */
    @Override
    protected void onCreateImpl() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/LatoLight.ttf");
        }

        Typeface typeface_b = Typeface.createFromAsset(this.getAssets(), "fonts/LatoBlack.ttf");

        Typeface typeface_s = Typeface.createFromAsset(getAssets(), "fonts/LatoSemibold.ttf");
        Typeface typeface_l_i = Typeface.createFromAsset(getAssets(), "fonts/LatoLightItalic.ttf");
        Typeface typeface_m = Typeface.createFromAsset(getAssets(), "fonts/LatoMedium.ttf");
        Typeface typeface_h = Typeface.createFromAsset(getAssets(), "fonts/LatoHeavy.ttf");

        backButton.setTypeface(typeface_m);

        usernameField.setTypeface(typeface_s);
        passwordField.setTypeface(typeface_s);


        languageSpinner.setTextColor(this.getResources().getColor(R.color.login_v4_text_color_orange));
        languageSpinner.setTypeface(null);
        languageSpinner.setTextSize(getResources().getDimension(R.dimen.login_by_user_v4_text_size_12));

        goButton.setTypeface(typeface_s);

        // Web API timeout in milliseconds, so 15000 means a request gives up after 15 seconds.
        getBaseHelper().webApi.setTimeout(15000);

        // In session mode sign-up follows isSignUpShown, which is false here; outside it sign-up
        // is always shown.
        if (isSessionMode()) {
            if (isSignUpShown()) {
                signUpLayout.setVisibility(View.VISIBLE);
            } else {
                signUpLayout.setVisibility(View.GONE);
            }
        } else {
            signUpLayout.setVisibility(View.VISIBLE);
        }
        // The remember-me and forget-password row appears only outside session mode, which also
        // makes isRememberMeChecked return false in session mode.
        rememberForgetLayout.setVisibility(isSessionMode() ? View.GONE : View.VISIBLE);
        backButton.setVisibility(isSessionMode() ? View.VISIBLE : View.GONE);

        if (otherLayout != null) {
            otherLayout.setVisibility(isSessionMode() ? View.GONE : View.VISIBLE);
        }
        if (otherLayout2 != null) {
            otherLayout2.setVisibility(isSessionMode() ? View.GONE : View.VISIBLE);
        }
        if (otherLayout3 != null) {
            otherLayout3.setVisibility(isSessionMode() ? View.GONE : View.VISIBLE);
        }

        updateSettingLayout();

        // First build: the check box defaults to checked when nothing is stored, and loadLoginInfo
        // must run before restoreFields, which reads the saved user name and password from the
        // application.
        if (savedState == null) {
            setRememberMe(FileUtils.getRememberMe(this, true));
            EQLApplication.getInstance().loadLoginInfo(this);
            restoreFields();
        } else {
            // Rebuild after a configuration change: the typed values and check state come from
            // savedState.
            setRememberMe(savedState.rememberMe);
            restoreFields();
            if (offlineDialog != null) {
                showSuggestDialog();
            }
        }

        updateStatusText();

        EQLApplication app = (EQLApplication) this.getApplicationContext();

        // The language picker needs bodyView as its popup parent and is hidden when the
        // application forbids language changes.
        if (app.isCanChangeLanguage()) {
            languageSpinner.setPopupWindowParent(bodyView);

            LanguageHelper.initLanguageSpinner(this, languageSpinner);
            languageSpinner.setVisibility(View.VISIBLE);

        } else {
            languageSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Clears session info on every resume; outside session mode it also drops the local-login
     * flag, school config and cached lists, all before super.onResume runs.
     */
    @Override
    protected void onResume() {
        if (!isSessionMode()) {
            EQLApplication.getInstance().setLocalLogin(false);
        }

        EQLApplication.getInstance().setSessionInfo(null, false);
        if (!isSessionMode()) {
            EQLApplication.getInstance().setSchoolConfig(null);

            ((EQLApplication) getApplicationContext()).setSpeedBookList(null);
            ((EQLApplication) getApplicationContext()).setSessionList(null);
        }

        super.onResume();
    }


    /**
     * Resume and version checks in the base activity run only outside session mode.
     */
    @Override
    protected boolean canResume() {
        return !isSessionMode();
    }


    @Override
    protected boolean canCheckVersion() {
        return !isSessionMode();
    }


    /**
     * Hook for subclasses; a true value shows sign-up in session mode.
     */
    protected boolean isSignUpShown() {
        return false;
    }

    @Override
    public boolean NeedCheckCookie() {
        return false;
    }


    @Click(resName = "mBtnBack")
    void onBackClick() {
        finish();
    }

    /**
     * Base-activity entry point; passes manualStart true, so the waiting dialog is not shown here.
     */
    @Override
    protected void goImpl() {
        tryLogin(true);
    }//End of goImpl()

    @UiThread
    void startStudentRegister() {
        ActivityStart.StartStudentRegisterActivity(this, session, 1, 2);
    }

    /**
     * Runs one second later on the UI thread; onActivityResult passes request code 22 as
     * resultCode, which reopens the session code screen under request 12.
     */
    @UiThread(delay = 1000)
    protected void onSessionReturned(int resultCode) {

        getBaseHelper().dismissProgressDialog();
        if (resultCode == 22) {
            LoginBySessionCodeActivity_v3_.intent(this)
                    .startForResult(12);
        }
    }

    /**
     * Picks a dialog from the login result code; a lost connection shows the hotspot suggestion,
     * 1009 shows the server's own message, and any unknown code shows the generic failure text.
     */
    @UiThread
    void showLoginError(int result, String errorMessage) {
        if (result == 1001) {
            getBaseHelper().showAlertDialog(
                    getString(R.string.error_dialog),
                    getString(R.string.login_error_username_msg));
        } else if (result == EQLHelper.CODE_NO_CONNECTION) {
            showSuggestDialog();
        } else if (result == 1006) {
            getBaseHelper().showResultError(result);
        } else if (result == 1003) {
            getBaseHelper().showAlertDialog(getString(R.string.dialog_sorry),
                    FileUtils.getLocalizedString(R.string.login_role_error, this));
        } else if (result == 1009) {
            getBaseHelper().showAlertDialog(getString(R.string.dialog_login_failed), errorMessage);
        } else {
            getBaseHelper().showAlertDialog(getString(R.string.error_dialog),
                    getString(R.string.login_failed));
        }
    }

    /**
     * Hides the keyboard and starts a login with manualStart false, which brings up the waiting
     * dialog.
     */
    @Click(resName = "mBtnGo")
    void onGoClick() {
        FileUtils.hideSoftKeyboard(this);
        tryLogin(false);
    }

    @Click(resName = "forgetPasswordV4Btn")
    void onForgetPasswordClick() {
        if (getBaseHelper().clickFilter.isRepeatedClick(R.id.forgetPasswordV4Btn)) return;
        EQLExtendForgetActivity_.intent(this).start();
    }


    @Click(resName = "qrCodeLayout")
    void onQrCodeClick() {
        if (getBaseHelper().clickFilter.isRepeatedClick(R.id.qrCodeLayout)) return;
        LoginBySessionCodeActivity_v3_.intent(this).startForResult(
                12);
    }

    @Click(resName = "otherLayout")
    void onPublicSessionsClick() {
        if (getBaseHelper().clickFilter.isRepeatedClick(R.id.otherLayout)) return;
        PublicSessionListActivity_.intent(this).start();
    }

    /**
     * Session mode registers a student for the current session, otherwise it opens registration
     * under request 101, whose result fills the fields and logs in.
     */
    @Click(resName = "signUpV4Btn")
    void onSignUpClick() {
        if (getBaseHelper().clickFilter.isRepeatedClick(R.id.signUpV4Btn)) return;
        if (isSessionMode()) {
            onSessionSignUp();
        } else {
            EQLExtendRegActivity_.intent(this).startForResult(101);
        }

    }

    /**
     * Does nothing without a session, because the registration screen needs it.
     */
    void onSessionSignUp() {
        if (session == null)
            return;
        startStudentRegister();
    }

    /**
     * Reads false unless the check box exists and its row is VISIBLE, so hidden remember-me never
     * saves credentials.
     */
    boolean isRememberMeChecked() {
        if (rememberMeView != null
                && rememberForgetLayout.getVisibility() == View.VISIBLE) {
            return rememberMeView.getChecked();
        }
        return false;
    }

    /**
     * Ignored when network settings are disabled; opening the hotspot settings under request 1
     * makes onActivityResult reload the server config.
     */
    @Click(resName = "settingLayout")
    void onSettingClick() {
        if (!getBaseHelper().networkState.isSettingEnabled())
            return;
        // The repeat-click guard is keyed on the mBtnSetting id, not on settingLayout.
        if (getBaseHelper().clickFilter.isRepeatedClick(R.id.mBtnSetting))
            return;
        SettingHotspotActivity_.intent(this)
                .extra("mNeedSetting", true)
                .startForResult(1);
    }

    /**
     * Called when the offline status changes.
     */
    @Override
    public void offlineStatusChange() {
        super.offlineStatusChange();

        // Server config and status text are reloaded before the setting row is refreshed for the
        // new state.
        reloadHelper();
        updateSettingLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here: 2 comes back from the screen opened after
        // login, 1 and 22 from hotspot settings, 12 from the session code screen, which then opens
        // hotspot settings under 22, and 101 from registration.
        if (resultCode == Activity.RESULT_OK) {
            // Back from the main or course book screen, the password field is refilled from the
            // stored value and remember-me is cleared.
            if (requestCode == 2) {
                if (savedState != null) {
                    savedState.password = EQLApplication.getInstance().getSavedPassword();
                }
                setRememberMe(false);
                restoreFields();
            } else if (requestCode == 1 || requestCode == 22) {
                reloadHelper();
            } else if (requestCode == 1) {
                finish();
            } else if (requestCode == 12) openHotspotSetting(22);
            else if (requestCode == 101) {
                if (data.hasExtra("regName")) {
                    usernameField.setText(data.getStringExtra("regName"));
                    passwordField.setText(data.getStringExtra("regPass"));
                    setRememberMe(true);
                    tryLogin(false);
                }
            }
        }
        // Needs to call onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
        // After the base class has seen the result, a successful return under request 22 shows a
        // loading dialog and schedules onSessionReturned, which dismisses it.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 22) {
            getBaseHelper().showLoadingDialog();
            onSessionReturned(requestCode);
        }
    }

    /**
     * Captures the typed text and check state before the layout is replaced, because the new views
     * start empty.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        savedState = new SavedLoginState();
        savedState.username = usernameField.getText().toString();
        savedState.password = passwordField.getText().toString();

        if (rememberMeView != null) {
            savedState.rememberMe = rememberMeView.getChecked();
        }

        // Reinflates the layout so it matches the new configuration; onCreateImpl then refills the
        // views from savedState.
        setContentView(R.layout.activity_login_by_user_v3);
    }// End of onConfigurationChanged

    /**
     * The setting row follows the network state's setting flag and is GONE when settings are
     * disabled.
     */
    protected void updateSettingLayout() {
        settingMainLayout.setVisibility(getBaseHelper().networkState.isSettingEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes only while the row is VISIBLE, keeping the check box and isRememberMeChecked in
     * agreement.
     */
    void setRememberMe(boolean rememberMe) {
        if (rememberMeView != null
                && rememberForgetLayout.getVisibility() == View.VISIBLE) {
            rememberMeView.setChecked(rememberMe);
        }
    }//End of setRememberMe(boolean rememberMe)

    /**
     * Fills both fields from the application's stored credentials or, after a configuration
     * change, from savedState.
     */
    void restoreFields() {
        usernameField.setText(savedState == null ? EQLApplication.getInstance().getSavedUserName() : savedState.username);
        passwordField.setText(savedState == null ? EQLApplication.getInstance().getSavedPassword() : savedState.password);

        usernameField.invalidate();
        passwordField.invalidate();
    }

    /**
     * Reloads the server config into the helper, then refreshes the status line that shows it.
     */
    protected void reloadHelper() {
        getBaseHelper().serverConfig = EQLApplication.getInstance().loadServerConfig(this);

        updateStatusText();
    }

    /**
     * Any dialog already open is dismissed first, so only one is up; nothing is shown once the
     * activity is finishing.
     */
    @UiThread
    public void showSuggestDialog() {
        try {
            if (offlineDialog != null) {
                offlineDialog.dismiss();
                offlineDialog = null;
            }
            if (isFinishing())
                return;
            // The dialog is shown before its content view is set and cannot be cancelled, so it
            // closes only through its buttons.
            offlineDialog = new AlertDialog.Builder(this, R.style.Dialog_NotTitle).create();
            offlineDialog.show();
            offlineDialog.setCancelable(false);
            Window dialogWindow = offlineDialog.getWindow();

            offlineDialog
                    .setContentView(R.layout.activity_login_suggest_dialog);

            ((TextView) offlineDialog.findViewById(R.id.dialog_internet_error))
                    .setTypeface(this.typeface);
            ((TextView) offlineDialog.findViewById(R.id.dialog_intenet_suggest))
                    .setTypeface(this.typeface);

            // When the stored hotspot SSID equals this fixed value, both texts switch to the
            // no-hotspot messages.
            if (EQLApplication.getInstance().getHotspotSsid().equals("8886")) {
                ((TextView) offlineDialog.findViewById(R.id.dialog_internet_error)).setText(getString(R.string.setting_hs_cannot_access_internet_no_hotspot));
                ((TextView) offlineDialog.findViewById(R.id.dialog_intenet_suggest)).setText(getString(R.string.setting_hs_use_lesson_no_hotspot));
            }

            // Yes opens hotspot settings under request 1, the second button plays the hotspot
            // video, and No closes the dialog and clears the field.
            dialogWindow.findViewById(R.id.btn_yes).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LoginByUserActivity_v3.this
                                    .openHotspotSetting(1);
                        }// End of onClick(View
                        // v)
                    });

            dialogWindow.findViewById(R.id.btn_what).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LoginByUserActivity_v3.this.gotoShowHsVideo();
                        }// End of onClick(View
                        // v)
                    });

            dialogWindow.findViewById(R.id.btn_no).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offlineDialog.dismiss();
                            offlineDialog = null;
                        }// End of onClick(View
                        // v)
                    });

            Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = offlineDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            Point screenSize = new Point();
            d.getSize(screenSize);
            // Landscape gets 90 percent width and 95 percent height, so 1920 by 1080 gives 1728 by
            // 1026; portrait gets 90 by 80 percent, so 1080 by 1920 gives 972 by 1536.
            if (screenSize.x > screenSize.y) {
                p.width = (int) (screenSize.x * 0.9); //       宽度设置为屏幕的0.9
                p.height = (int) (screenSize.y * 0.95); //      高度设置为屏幕的0.95

            } else {
                p.width = (int) (screenSize.x * 0.9); //       宽度设置为屏幕的0.9
                p.height = (int) (screenSize.y * 0.8); //      高度设置为屏幕的0.8
            }

            offlineDialog.getWindow().setAttributes(p);     //设置生效

        } catch (Exception ex) {
            // failures while showing the dialog are ignored
        }

    }

    /**
     * The waiting dialog appears only when manualStart is false; the session code comes from the
     * session, or is empty without one.
     */
    void doLogin(final String preferredSchoolId,
                 final String preferredUserRole,

                 final boolean manualStart) {

        String userName = usernameField.getText().toString();
        String userPassword = passwordField.getText().toString();
        String sessionCode = "";

        if (!manualStart) {
            this.getBaseHelper().showWaitingDialog("",
                    getString(R.string.action_waiting));
        }

        // True calls LoginHelper.Login with LoginCallback, false calls LoginOffline with
        // OfflineLoginCallback; both get the same request built from the current fields.
        if (isOfflineLogin()) {
            sessionCode = session != null ? session.getSessionCode() : "";
            LoginHelper.Login(isRememberMeChecked(),
                    new LoginWithSchoolRoleRequest(userName,
                            userPassword, sessionCode,
                            preferredSchoolId, preferredUserRole),
                    new LoginCallback(this), this);
        } else {
            sessionCode = session != null ? session.getSessionCode() : "";
            LoginHelper.LoginOffline(isRememberMeChecked(),
                    new LoginWithSchoolRoleRequest(userName,
                            userPassword, sessionCode,
                            preferredSchoolId, preferredUserRole),
                    new OfflineLoginCallback(this), this);
        }
    }

    /**
     * Used when the login row is visible but the network is offline; it returns at once in session
     * mode.
     */
    void loginWithCredentials(final String preferredSchoolId,
                              final String preferredUserRole,
                              final boolean manualStart) {
        if (isSessionMode()) {
            return;
        }

        // Marks the application as local login and offline mode before the request is sent.
        EQLApplication.getInstance().setLocalLogin(true);
        EQLApplication.getInstance().setOfflineMode(true);

        try {
            doLogin(preferredSchoolId, preferredUserRole,
                    manualStart);
        } catch (Exception ex) {
            getBaseHelper().dismissProgressDialog();
            getBaseHelper().showAlertDialog(getString(R.string.error_dialog),
                    getString(R.string.login_failed));
        }
    }

    /**
     * Used when the network is online; outside session mode it clears the local-login flag.
     */
    void loginFromCache(final String preferredSchoolId,
                        final String preferredUserRole,
                        final boolean manualStart) {

        if (!isSessionMode()) {
            EQLApplication.getInstance().setLocalLogin(false);
        }

        // Offline mode is then set from the real network state, so it is on only when no network
        // is available.
        if (isOfflineLogin()) {
            EQLApplication.getInstance().setOfflineMode(!EQLApplication.isNetworkAvailable(this));
        }

        try {
            doLogin(preferredSchoolId, preferredUserRole,
                    manualStart);
        } catch (Exception ex) {
            getBaseHelper().dismissProgressDialog();
            getBaseHelper().showAlertDialog(getString(R.string.error_dialog),
                    getString(R.string.login_failed));
        }
    }//End of loginFromCache

    /**
     * Decides between a direct login and a school and role lookup, and between the cache path and
     * the credentials path.
     */
    void startLogin(final boolean manualStart) {
        // True only when the remember row is visible and the network is offline; onCreateImpl
        // hides that row in session mode, so there the flag is false after onCreateImpl.
        boolean tryNextServer = rememberForgetLayout.getVisibility() == View.VISIBLE && !getBaseHelper().networkState.isOnline();
        if (isSessionMode()) {
            if (!tryNextServer) {
                loginFromCache(EQLApplication.getInstance().getCurrentSchool().getSchoolId(),
                        loginRole,
                        manualStart);
            } else {
                loginWithCredentials(EQLApplication.getInstance().getCurrentSchool().getSchoolId(),
                        loginRole,
                        manualStart);
            }

        } else {
            String preferredSchoolId = EQLApplication.getInstance().getPreferredSchoolId();
            String preferredUserRole = EQLApplication.getInstance().getPreferredUserRole();
            // A non-manual start, or a missing preferred school or role, first fetches the user's
            // schools and roles; SchoolRoleCallback receives the flag and manualStart to go on
            // with the login.
            if (!manualStart
                    || TextUtils.isEmpty(preferredSchoolId)
                    || TextUtils.isEmpty(preferredUserRole)) {
                if (!manualStart) {
                    this.getBaseHelper().showWaitingDialog("",
                            getString(R.string.action_waiting));
                }
                new SchoolRoleHelper(this).getData(tryNextServer,
                        usernameField.getText().toString(),
                        passwordField.getText().toString(),
                        new SchoolRoleCallback(this,
                                tryNextServer,
                                manualStart));
            } else {
                // With both preferences stored and a manual start, the lookup is skipped and the
                // login goes straight to the path the network state picks.
                if (!tryNextServer) {
                    loginFromCache(preferredSchoolId, preferredUserRole,
                            manualStart);
                } else {
                    loginWithCredentials(preferredSchoolId, preferredUserRole,
                            manualStart);
                }

            }
        }

    }//End of startLogin()


    /**
     * A repeated press of the go button within the click filter's window is dropped, so one login
     * request runs.
     */
    void tryLogin(final boolean manualStart) {
        if (getBaseHelper().clickFilter.isRepeatedClick(R.id.mBtnGo)) {
            return;
        }

        startLogin(manualStart);
    }//End of tryLogin()


    /**
     * Runs on the UI thread after a login; cached images are cleared first so the new user sees
     * none of the last user's images.
     */
    @UiThread
    void onLoginSuccess(LoginUser user, int listType) {
        clearImageCache();

        // The local cache is reset when the application is in local mode or the user is a local
        // user.
        if (EQLApplication.getInstance().isLocalMode() || user.isLocalUser()) {
            FileUtils.resetLocalCache(this);
        }

        // Outside session mode, course-book-only users go to the course book list and everyone
        // else goes to the main screen, both under request 2.
        if (!isSessionMode()) {

            if (user.isOnlyCourseBook()) {
                ActivityStart.StartCourseBookListActivityForResult(this,
                        user.getUserName(),
                        user.getPassword(),
                        user.getSchoolId(),
                        user.getFirstRole(),
                        true,
                        user.getId(),
                        listType,
                        2);
            } else {
                MainActivity_.intent(this)
                        .extra("myStudentId", user.getId())
                        .extra("listType", listType)
                        .extra("loginUserName", user.getUserName())
                        .extra("loginPassword", user.getPassword())
                        .extra("loginSchool", user.getSchoolId())
                        .extra("loginRole", user.getFirstRole())
                        .startForResult(2);
            }

        } else {
            // In session mode the student's status is stored on the session, the session content
            // opens, and this screen closes.
            session.getSessionExtend().setSessionStudentStatus(user.getSessionStudentStatus());
            ActivityStart.StartSessionContentActivity(this, session, 4);
            finish();
        }
    }//End of onLoginSuccess()

    /**
     * With the fixed SSID value the default hotspot is used and no setting is required; otherwise
     * the custom hotspot is used and settings are asked for.
     */
    void openHotspotSetting(int requestCode) {
        boolean needSetting = true;
        if (EQLApplication.getInstance().getHotspotSsid()
                .equals("8886")) {
            needSetting = false;
            SettingHotspotActivity.useDefaultHotspot(this);
        } else {
            SettingHotspotActivity.useCustomHotspot(this);
        }

        SettingHotspotActivity_.intent(this)
                .extra("mNeedSetting", needSetting)
                .startForResult(requestCode);
    }

    /**
     * Offline shows the offline text and hides sign-up and forget-password; online shows both and
     * a line of the form type: address.
     */
    void updateStatusText() {

        if (!getBaseHelper().networkState.isOnline()) {
            settingAddress.setText(getString(R.string.status_offline));
            signUpV4Btn.setVisibility(View.GONE);
            // Without a forgetPasswordV4LandFlag view the button stays INVISIBLE and keeps its
            // space; with one it is GONE.
            forgetPasswordV4Btn.setVisibility(forgetPasswordV4LandFlag == null ? View.INVISIBLE : View.GONE);
        } else {
            signUpV4Btn.setVisibility(View.VISIBLE);
            forgetPasswordV4Btn.setVisibility(View.VISIBLE);
            int serverType = EQLApplication.getInstance().getServerType();

            String serverAddress = EQLApplication.getInstance().getServerAddress();
            String serverPort = EQLApplication.getInstance().getServerPort();
            int customServerIndex = EQLApplication.getInstance().getCustomServerIndex();

            String env = EQLApplication.getServerTypeName(this, serverType);

            String envAddress = serverAddress;
            // Hotspot shows the raw address, cloud appends the port unless it is 80 or 443, and
            // other types show the custom server at the stored index; cloud host on port 8080
            // gives host:8080.
            if (serverType != EQLApplication.SERVER_HOTSPOT) {
                if (serverType == EQLApplication.SERVER_CLOUD) {
                    // default ports are not shown
                    if (!"80".equalsIgnoreCase(serverPort)
                            && !"443".equalsIgnoreCase(serverPort))
                        envAddress = envAddress + ':' + serverPort;
                } else {
                    envAddress = EQLApplication.getCustomServerAddress(customServerIndex);
                }
            }

            settingAddress.setText(String.format("%1$s: %2$s", env, envAddress));
        }
    }

}
