package com.vallevel.core.zoom;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.vallevel.api.domain.LoginUser;
import com.vallevel.api.domain.Session;
import com.vallevel.api.domain.SessionExtend;
import com.vallevel.core.AsyncHttpHelper;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.FileUtils;
import com.vallevel.domain.QuestionContent;
import com.vallevel.domain.SchoolConfig;
import com.vallevel.domain.SessionAnim;
import com.vallevel.domain.SessionInfo;
import com.vallevel.domain.SystemSettings;
import com.vallevel.standard.service.permission.PermissionUtils;

import java.util.Collections;
import java.util.List;

import cz.msebera.android.httpclient.client.CookieStore;

/**
 * Base of the screens that run a session. It takes the session from its intent (extra
 * "sessionData", a Session, and "sessionGoBackType", which picks where back leads) and the
 * current login from the application, and keeps the session in the orientation it started in:
 * a portrait device gives the portrait layout, a landscape one layout type 1.
 */
public class SessionZoomBaseActivity extends BaseActivity {
    protected LoginUser userInfo;
    protected SessionInfo sessionInfo;
    /**
     * What the student logs in to the class hub with.
     */
    protected String loginData;
    protected Session sessionConfig;
    protected SessionExtend sessionExtend;
    protected String mySessionId;
    /**
     * "Interactive", "SelfPaced" or "Public".
     */
    protected String mySessionType;
    protected String sessionType;
    protected String sessionTitle;
    protected String clientShowResult;
    protected boolean allowEditAfterSubmit;
    protected boolean downloaded;
    protected int sessionGoBackType;
    protected boolean offlineSession;
    /**
     * The same as offlineSession.
     */
    protected boolean offline;
    protected boolean portrait;
    /**
     * 1 for the landscape layout, 2 for the portrait one.
     */
    protected int layoutType;
    protected SystemSettings systemSettings = new SystemSettings();
    protected SchoolConfig schoolInfo = SchoolConfig.createDefault();
    protected SessionAnim sessionAnim;
    protected QuestionContent currentContent;
    protected String courseBookLogoUrl;
    protected boolean canDownloadFileFromWeb;
    protected boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All fields are set before super.onCreate runs, so they are ready for anything it calls.
        EQLApplication app = EQLApplication.getInstance();
        sessionInfo = app.getSessionInfo();
        userInfo = sessionInfo == null ? null : sessionInfo.getUser();
        Session session = (Session) getIntent().getSerializableExtra("sessionData");
        // A missing extra gives an empty Session, so the getters below need no null check.
        if (session == null) {
            session = new Session();
        }
        sessionConfig = session;
        sessionExtend = session.getSessionExtend();
        mySessionId = session.getId();
        mySessionType = session.getSessionType();
        sessionType = mySessionType;
        sessionTitle = session.getTitle();
        clientShowResult = session.getClientShowResult();
        allowEditAfterSubmit = session.isAllowEditAfterSubmit();
        downloaded = session.isDownloaded();
        // 0 when the intent has no go-back type.
        sessionGoBackType = getIntent().getIntExtra("sessionGoBackType", 0);
        offlineSession = app.isOfflineMode();
        offline = offlineSession;
        canDownloadFileFromWeb = app.isCanDownloadFileFromWeb();
        sessionAnim = new SessionAnim(session.getCorrectImage(), session.getInCorrectImage(),
                session.getCorrectAudio(), session.getInCorrectAudio());
        // Session id and user id joined by a comma: session "s1" and user "u7" give "s1,u7". Null
        // without a login.
        loginData = userInfo == null ? null : mySessionId + "," + userInfo.getId();
        // Anything but landscape, including an undefined orientation, counts as portrait.
        portrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        layoutType = portrait ? 2 : 1;
        // Locks the screen to the orientation it opened in; the sensor may still turn it upside
        // down within that orientation.
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // False by default, so only a screen that overrides canHideNavigationBar hides the bars,
        // and it does so on every resume.
        if (canHideNavigationBar()) {
            FileUtils.hideSystemBars(getHostWindow());
        }
    }

    @Override
    protected void onDestroy() {
        // Set before the base teardown, so work that finishes later can see the screen is gone.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The codes and grants go to PermissionUtils as well as to the base activity.
        PermissionUtils.onResult(requestCode, grantResults);
    }

    /**
     * The login's cookies, which the session's requests and pages carry.
     */
    public CookieStore getCookieStore() {
        return AsyncHttpHelper.getLoginCookieStore();
    }

    /**
     * The window whose system bars the screen hides.
     */
    public Window getHostWindow() {
        return getWindow();
    }

    /**
     * True for a screen shown without the navigation bar.
     */
    public boolean canHideNavigationBar() {
        return false;
    }

    /**
     * The view that switches between the session's panes, if the screen has one.
     */
    public View getSwitcherView() {
        // The defaults here and below (null, null, an empty list) are what a screen with no panes
        // or web views gives; callers must handle them.
        return null;
    }

    /**
     * The web view of the pane in use, if the screen has one.
     */
    public WebView getCurrentWebView() {
        return null;
    }

    /**
     * All the screen's web views.
     */
    public List<WebView> getWebViews() {
        return Collections.emptyList();
    }
}
