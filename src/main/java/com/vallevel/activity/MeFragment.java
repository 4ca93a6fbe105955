/*
 * Renders the account screen: a name header, account action buttons whose visibility follows
 * feature flags, offline mode and user type, a remember-me check box, and colors read from the app
 * config's LogoutColorConfig section. InitImpl copies login details from the host activity, then
 * initViews wires the logout and certificates buttons and applies name, label, font, colors and
 * check state, while offlineStatusChange re-runs the visibility rules. Clearing the session shows
 * a loading indicator, deletes local folders in clearLocalData on a background thread, then
 * returns to onClearSessionSuccess on the UI thread to hide it and restart navigation. View fields
 * are bound by the MeFragment_ subclass.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevel.activity.view.RoundedRectDrawable;
import com.vallevel.api.ActivityStart;
import com.vallevel.core.BaseFragment;
import com.vallevel.core.CalendarUtils;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.FeatureFlags;
import com.vallevel.core.FileUtils;
import com.vallevel.core.ViewHelper;
import com.vallevel.core.navigation.SessionNavigator;
import com.vallevel.domain.AppConfig;
import com.vallevel.domain.SessionInfo;
import com.vallevel.domain.SessionInfoProvider;
import com.vallevel.standard.activity.sdk.R;
import com.vallevel.standard.service.api.EQLServiceUtils;

import java.io.File;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "activity_me")
public class MeFragment extends BaseFragment {

    /**
     * Created lazily by getHelper and read only through it.
     */
    ViewHelper helper;

    @ViewById(resName = "userOptionsLayout") android.view.ViewGroup userOptionsLayout;
    @ViewById(resName = "headName") TextView headNameView;
    @ViewById(resName = "useroptions") Button userOptionsButton;
    @ViewById(resName = "rememberMeLayout") View rememberMeLayout;
    @ViewById(resName = "rememberMeBoxLayout") RelativeLayout rememberMeBoxLayout;
    @ViewById(resName = "rememberMeBoxText") TextView rememberMeBoxText;
    @ViewById(resName = "rememberMeText") TextView rememberMeText;
    @ViewById(resName = "certificatesUserBtn") Button certificatesUserButton;
    @ViewById(resName = "changePassword") Button changePasswordButton;
    @ViewById(resName = "personalFile") Button personalFileButton;
    @ViewById(resName = "clearSession") Button clearSessionButton;
    @ViewById(resName = "logout_eql") Button logoutButton;
    @ViewById(resName = "headLayout") RelativeLayout headLayout;

    /**
     * Created in InitImpl when still null; clearLocalData calls ClearSession on it when the
     * sessionOffline flag is enabled.
     */
    EQLServiceUtils serviceUtils;

    /**
     * Login details copied in InitImpl from a host that implements SessionInfoProvider; otherwise
     * they keep their previous values, initially null and 0. A userType of 1 keeps the
     * certificates button hidden.
     */
    int userType;
    String loginSessionCode;
    String loginUserName;
    String loginPassword;
    String loginSchool;
    String loginRole;

    /**
     * Creates the ViewHelper on the first call and clears its callback; later calls return that
     * same instance, still bound to the activity it was built with.
     */
    private ViewHelper getHelper() {
        if (helper == null) {
            helper = new ViewHelper(getActivity(), false);
            helper.setCallback(null);
        }
        return helper;
    }

    @Override
    public void InitImpl() {
        // Returns before touching any view when detached, since every step below needs the
        // activity or the bound views.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof SessionInfoProvider) {
            SessionInfoProvider provider = (SessionInfoProvider) getActivity();
            loginSessionCode = provider.getSessionCode();
            loginUserName = provider.getLoginUserName();
            loginPassword = provider.getLoginPassword();
            loginSchool = provider.getLoginSchool();
            loginRole = provider.getLoginRole();
            userType = provider.getUserType();
        }
        // The clear-session button is always made visible, whereas the change-password and
        // personal-file buttons follow updateButtonVisibility.
        clearSessionButton.setVisibility(View.VISIBLE);

        updateButtonVisibility();
        // serviceUtils must exist before any clear-session click reaches clearLocalData.
        if (serviceUtils == null) {
            serviceUtils = new EQLServiceUtils(getActivity());
        }
        initViews();

    }

    /**
     * The checked state is kept as a Boolean in the box layout's tag and read back by
     * isRememberMeChecked; INVISIBLE rather than GONE keeps the check mark's space, so the box
     * does not resize.
     */
    void setRememberMeChecked(boolean checked) {
        rememberMeBoxLayout.setTag(checked);
        rememberMeBoxText.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }

    @Background
    void clearLocalData() {
        // If detached when the task starts, it returns before deleting anything and without
        // calling onClearSessionSuccess.
        if (getActivity() == null) {
            return;
        }
        // Each folder is deleted inside its own try block, so a failure on one still lets the
        // later folders, the session clear and onClearSessionSuccess run.
        try {
            File file = new File(FileUtils.getSessionCachePath(getActivity()));
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        } catch (Exception ex) {
        }

        try {
            File file = new File(FileUtils.getDownloadPath(getActivity()));
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        } catch (Exception ex) {
        }

        try {
            File file = new File(FileUtils.getContentPath(getActivity()));
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        } catch (Exception ex) {
        }

        try {
            File file = new File(FileUtils.getTempPath(getActivity()));
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        } catch (Exception ex) {
        }

        try {
            // Unlike the four paths above, this one is obtained without the activity.
            File file = new File(FileUtils.getStoragePath());
            if (file.exists()) {
                FileUtils.deleteRecursively(file);
            }
        } catch (Exception ex) {
        }

        try {
            if (FeatureFlags.isEnabled("sessionOffline")) {
                serviceUtils.ClearSession();
            }
        } catch (Exception ex) {
        }
        // Reached after all deletions, whatever their outcome; MeFragment_ overrides this call to
        // post it to the UI thread.
        onClearSessionSuccess();
    }

    @Click(resName = "calendarAccounts")
    void showCalendarInfo() {
        // When the click guard reports a repeat for this id, nothing is queried or shown.
        if (getBaseHelper().clickGuard.isRepeatClick(R.id.calendarAccounts)) {
            return;
        }

        List<CalendarUtils.CalendarAccount> list = CalendarUtils.getCalendarAccounts(getActivity());
        String msg = "";
        // Entries are joined by two newlines, with the separator added only once msg is non-empty:
        // accounts a/x/A and b/y/B give "(a:x)A", a blank line, then "(b:y)B"; an empty list gives
        // "Not Found".
        for (CalendarUtils.CalendarAccount item : list) {
            if (!TextUtils.isEmpty(msg)) {
                msg += "\n\n";
            }
            msg += "(" + item.accountName + ":" + item.accountType + ")" + item.displayName;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "Not Found";
        }

        getBaseHelper().showMessageDialog("Calendar Info", msg);
    }


    @Click(resName = "changePassword")
    void openChangePassword() {
        if (getActivity() == null) {
            return;
        }
        if (getBaseHelper().clickGuard.isRepeatClick(R.id.changePassword)) {
            return;
        }

        // Passes the stored login fields to the change-password screen with request code 10.
        ChangePasswordActivity_.
                intent(getActivity()).extra("loginUserName", loginUserName).extra("loginPassword", loginPassword)
                .extra("loginSchool", loginSchool).extra("loginRole", loginRole).startForResult(10);
        // Zero animation resources turn off the window transition.
        getActivity().overridePendingTransition(0, 0);
    }

    @Click(resName = "rememberMeLayout")
    void onRememberMeClicked() {
        // The box is toggled first, so the last argument to saveLoginInfo is the negation of the
        // new state, the same relation initViews uses when it derives the box from
        // isRememberMeDisabled: ticking the box passes false. The activity result is set to OK
        // only when settings ask for it.
        setRememberMeChecked(!isRememberMeChecked());
        getBaseHelper().saveLoginInfo(loginUserName, loginPassword, loginSchool, loginRole, !isRememberMeChecked());
        if (getBaseHelper().settings.shouldReturnResult()) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    @Click(resName = "clearSession")
    void onClearSessionClicked() {
        if (getBaseHelper().clickGuard.isRepeatClick(R.id.clearSession)) {
            return;
        }
        // The indicator shown here is hidden in onClearSessionSuccess once the background deletion
        // ends.
        getBaseHelper().showLoading();

        clearLocalData();
    }

    @UiThread
    void onClearSessionSuccess() {
        // Loading is hidden and the toast shown (its text read through the helper's activity) before
        // the detach check, so they still run if the fragment was detached during the background
        // work.
        getBaseHelper().hideLoading();
        getBaseHelper().showToast(getBaseHelper().getLocalizedString(R.string.clear_session_success), Toast.LENGTH_SHORT);
        if (getActivity() == null) {
            return;
        }
        SessionNavigator.restart(getActivity());
    }

    boolean isRememberMeChecked() {
        // A null tag, as before the first setRememberMeChecked, reads as unchecked.
        Object tag = rememberMeBoxLayout.getTag();
        if (tag != null) {
            return (boolean) tag;
        } else {
            return false;
        }
    }

    void updateCertificatesButton() {
        // Hidden first, then shown only when userType is not 1, restricted mode is off and
        // certificates are enabled in settings; with userType 1 it always stays hidden.
        certificatesUserButton.setVisibility(View.GONE);
        if (userType != 1 && !FeatureFlags.isRestrictedMode()) {

            if (EQLApplication.getInstance().getSettings().isCertificateEnabled()) {
                certificatesUserButton.setVisibility(View.VISIBLE);
            }
        }
    }

    void applyLogoutColors() {
        if (getActivity() == null) {
            return;
        }

        // Each LogoutColorConfig value is applied only when non-empty, leaving the layout's own
        // color otherwise; every value must be a string Color.parseColor accepts, such as #RRGGBB.
        AppConfig config = EQLApplication.getInstance().getAppConfig();
        String logoutBgColor = config.getValue("LogoutColorConfig", "logoutBgColor");
        if (!logoutBgColor.equals("")) {
            RoundedRectDrawable roundRect = new RoundedRectDrawable(new RectShape());
            roundRect.setShape(new RectShape());
            roundRect.getPaint().setStyle(Paint.Style.FILL);

            roundRect.getPaint().setColor(Color.parseColor(logoutBgColor));


            roundRect.setRadius(FileUtils.dpToPx(getActivity(), 4.0F));
            roundRect.setBorderColor(Color.parseColor("#0c1417"));

            Drawable drawables[] = new Drawable[1];
            drawables[0] = roundRect;
            LayerDrawable layerDrawable  = new LayerDrawable(drawables);
            // The negative insets push the background 8 dp past the left, top and right edges of
            // the options layout, leaving the bottom edge flush.
            layerDrawable.setLayerInset(0, -FileUtils.dpToPx(getActivity(), 8.0F), -FileUtils.dpToPx(getActivity(), 8.0F), -FileUtils.dpToPx(getActivity(), 8.0F),0);
            userOptionsLayout.setBackground(layerDrawable);


        }
        String useroptionsColor = config.getValue("LogoutColorConfig", "userOptionsColor");
        if (!useroptionsColor.equals("")) {
            userOptionsButton.setTextColor(Color.parseColor(useroptionsColor));
        }

        String logoutTextColor = config.getValue("LogoutColorConfig", "logoutTextColor");
        if (!logoutTextColor.equals("")) {
            logoutButton.setTextColor(Color.parseColor(logoutTextColor));
            clearSessionButton.setTextColor(Color.parseColor(logoutTextColor));
            changePasswordButton.setTextColor(Color.parseColor(logoutTextColor));
            personalFileButton.setTextColor(Color.parseColor(logoutTextColor));
            certificatesUserButton.setTextColor(Color.parseColor(logoutTextColor));
        }

        String recomTextColor = config.getValue("LogoutColorConfig", "recommendTextColor");
        if (!recomTextColor.equals("")) {
            rememberMeText.setTextColor(Color.parseColor(recomTextColor));
        }

        String checkBoxColor = config.getValue("LogoutColorConfig", "checkBoxColor");
        String checkBoxFillColor = config.getValue("LogoutColorConfig", "checkBoxFillColor");

        // Unlike the other keys, the check-box background is always replaced, using the fixed fill
        // and border colors when the keys are empty.
        RoundedRectDrawable roundRect = new RoundedRectDrawable(new RectShape());
        roundRect.setShape(new RectShape());
        roundRect.getPaint().setStyle(Paint.Style.FILL);

        roundRect.getPaint().setColor(Color.parseColor(checkBoxFillColor.equals("") ? "#464334" : checkBoxFillColor));
        roundRect.setRadius(FileUtils.dpToPx(getActivity(), 2.0F));
        roundRect.setBorderColor(Color.parseColor(checkBoxColor.equals("") ? "#747C7F" : checkBoxColor));
        rememberMeBoxLayout.setBackground(roundRect);

        String checkMarkColor = config.getValue("LogoutColorConfig", "checkMarkColor");
        if (!checkMarkColor.equals("")) {
            rememberMeBoxText.setTextColor(Color.parseColor(checkMarkColor));
        }

        String userNameTextColor = config.getValue("LogoutColorConfig", "userNameTextColor");
        if (!userNameTextColor.equals("")) {
            headNameView.setTextColor(Color.parseColor(userNameTextColor));
        }

    }

    /**
     * Update the clear session button label.
     */
    void updateClearSessionText() {
        if (getActivity() == null) {
            return;
        }

        String labelText = FileUtils.getLocalizedString(R.string.clear_session, getActivity());
        clearSessionButton.setText(labelText);
    }

    /**
     * Update head name font.
     */
    void updateHeadNameFont() {
        if (getActivity() == null) {
            return;
        }
        Typeface headNameFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LatoRegular.ttf");
        headNameView.setTypeface(headNameFont);
    }

    void initViews() {
        if (getActivity() == null) {
            return;
        }

        // The remember-me row is hidden, yet the check box still gets its state and colors below.
        rememberMeLayout.setVisibility(View.GONE);
        // Logout and certificates listeners are set here, while MeFragment_ wires the other
        // buttons when it binds the views.
        logoutButton.setOnClickListener(new MeLogoutClickListener(this));
        certificatesUserButton.setOnClickListener(new MeCertificatesClickListener(this));

        // The helper is attached to the header before the name, label and font are applied.
        getHelper().attach(headLayout, "");
        updateHeadName();
        updateClearSessionText();
        updateHeadNameFont();
        applyLogoutColors();
        updateCertificatesButton();


        // The initial checked state is the negation of isRememberMeDisabled.
        setRememberMeChecked(!EQLApplication.getInstance().isRememberMeDisabled());
    }

    @Override
    public void offlineStatusChange() {
        // Re-runs both visibility rules so the buttons follow a change of state without rebuilding
        // the view.
        super.offlineStatusChange();
        updateButtonVisibility();
        updateCertificatesButton();
    }

    @Click(resName = "offlineSessions")
    void openOfflineSessions() {
        if (getActivity() == null) {
            return;
        }
        // Opens the offline list for the current session's user id together with the stored role.
        ActivityStart.StartOfflineSessionListActivity(getActivity(),
                EQLApplication.getInstance().getSessionInfo().getUserId(), loginRole);
    }

    @Click(resName = "personalFile")
    void onPersonalFileClicked() {
        if (getActivity() == null) {
            return;
        }
        if (getBaseHelper().clickGuard.isRepeatClick(R.id.personalFile)) {
            return;
        }

        PersonalFileListActivity_.intent(getActivity()).start();
    }

    @Click(resName = "userOptionsLayout")
    void onUserOptionsClicked() {

    }

    @Click(resName = "rememberMeBoxLayout")
    void onRememberMeBoxClicked() {
        // Same toggle, save and result steps as onRememberMeClicked, for taps on the box itself.
        setRememberMeChecked(!isRememberMeChecked());
        getBaseHelper().saveLoginInfo(loginUserName, loginPassword, loginSchool, loginRole, !isRememberMeChecked());
        if (getBaseHelper().settings.shouldReturnResult()) {
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    void updateHeadName() {
        SessionInfo info = EQLApplication.getInstance().getSessionInfo();
        // A null session shows an empty name instead of leaving earlier text in place.
        if (info != null) {
            headNameView.setText(info.getFullName());
        } else {
            headNameView.setText("");
        }
    }


    /**
     * Update visibility of the change password and personal file buttons.
     */
    void updateButtonVisibility() {
        // The school code "8886" counts as offline, so with it both buttons are hidden whatever
        // the flags say. Otherwise, online with changePassword on and viewPersonalFile off, only
        // the change-password button is shown.
        boolean isSpecialSchool = EQLApplication.getInstance().getSchoolCode().equals("8886");

        boolean isOffline = isSpecialSchool || EQLApplication.getInstance().isOfflineMode();
        boolean hideChangePassword = isOffline || !FeatureFlags.isEnabled("changePassword");
        changePasswordButton.setVisibility(hideChangePassword ? View.GONE : View.VISIBLE);

        boolean hidePersonalFile = isOffline || !FeatureFlags.isEnabled("viewPersonalFile");
        personalFileButton.setVisibility(hidePersonalFile ? View.GONE : View.VISIBLE);
    }
}
