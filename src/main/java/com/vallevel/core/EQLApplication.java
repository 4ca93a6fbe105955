package com.vallevel.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vallevel.activity.EPubActivity;
import com.vallevel.api.EQLHelper;
import com.vallevel.domain.AppConfig;
import com.vallevel.domain.SessionInfo;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Base application of the framework: keeps the app's switches, the server preferences, the
 * current login and the app config, and lets the child application set its own values.
 */
public class EQLApplication extends Application {

    static final String PREFS = "eql_settings";
    public static final String KEY_HOST = "host";
    public static final String KEY_PORT = "port";

    private static EQLApplication instance;

    private boolean allowCheckVersion;
    private String androidVersionProfile = "";
    private String commonProfile = "";
    private boolean canDownloadFileFromWeb;
    private boolean needContractPermission;
    private boolean logoutNotCancelRememberMe;
    private boolean canChangeLanguage;
    private boolean autoLoginAllowed;
    private SessionInfo sessionInfo;
    private AppConfig appConfig;

    public static EQLApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        autoLoginAllowed = true;
        sessionInfo = null;
        appConfig = new AppConfig(null);
        if (isMainProgress()) {
            initChildApplication();
        }
    }

    protected void initChildApplication() {
    }

    /**
     * The intent of the app's login screen, used to return to it after a logout.
     */
    protected ActivityIntentBuilder ActivityIntentBuilder(Context context) {
        return null;
    }

    public ActivityIntentBuilder getLoginIntentBuilder(Context context) {
        return ActivityIntentBuilder(context);
    }

    protected boolean isMainProgress() {
        return true;
    }

    public boolean isMainProgressByName(String name) {
        return name.equals(getProcessName());
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Sets the default server; a host and port already stored (a server the user chose) stay.
     */
    public void setSharedPreference(String host, String port) {
        SharedPreferences prefs = getPreferences();
        if (!prefs.contains(KEY_HOST) || !prefs.contains(KEY_PORT)) {
            prefs.edit().putString(KEY_HOST, host).putString(KEY_PORT, port).apply();
        }
    }

    public static void ClearImageCache() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiskCache();
        }
    }

    public void setAllowCheckVersion(boolean allowCheckVersion) {
        this.allowCheckVersion = allowCheckVersion;
    }

    public boolean isAllowCheckVersion() {
        return allowCheckVersion;
    }

    public void setAndroidVersionProfile(String androidVersionProfile) {
        this.androidVersionProfile = androidVersionProfile;
    }

    public String getAndroidVersionProfile() {
        return androidVersionProfile;
    }

    public void setCommonProfile(String commonProfile) {
        this.commonProfile = commonProfile;
    }

    public String getCommonProfile() {
        return commonProfile;
    }

    public void setCanDownloadFileFromWeb(boolean canDownloadFileFromWeb) {
        this.canDownloadFileFromWeb = canDownloadFileFromWeb;
    }

    public void setNeedContractPermission(boolean needContractPermission) {
        this.needContractPermission = needContractPermission;
    }

    public void setLogoutNotCancelRememberMe(boolean logoutNotCancelRememberMe) {
        this.logoutNotCancelRememberMe = logoutNotCancelRememberMe;
    }

    public boolean isLogoutNotCancelRememberMe() {
        return logoutNotCancelRememberMe;
    }

    public void setCanChangeLanguage(boolean canChangeLanguage) {
        this.canChangeLanguage = canChangeLanguage;
    }

    public boolean isCanChangeLanguage() {
        return canChangeLanguage;
    }

    /**
     * Auto login runs at most once per start of the app, so a logout or a redrawn login screen
     * does not log in again by itself.
     */
    public boolean takeAutoLogin() {
        boolean allowed = autoLoginAllowed;
        autoLoginAllowed = false;
        return allowed;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    private final Settings settings = new Settings();

    public Settings getSettings() {
        return settings;
    }

    /**
     * The code of the school logged in by code; this app logs in by user name, so there is none.
     */
    public String getSchoolCode() {
        return "";
    }

    /**
     * This app always works with its server.
     */
    public boolean isOfflineMode() {
        return false;
    }

    /**
     * Remember-me is off when the user chose not to be remembered.
     */
    public boolean isRememberMeDisabled() {
        return !EQLHelper.IsRemember();
    }

    // ---- login screens

    // ---- offline data

    // ---- session screen

    private EPubActivity ePubActivity;

    /**
     * The app's image loader, set up on first use.
     */
    public ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    /**
     * What the names of the app's language-specific pages end with: "_zh" in Chinese (the other
     * language the app ships), "" otherwise.
     */
    public String getLanguageSuffix(Context context) {
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return "zh".equals(language) ? "_zh" : "";
    }

    /**
     * The e-book reader while one is open, or null.
     */
    public EPubActivity getEPubActivity() {
        return ePubActivity;
    }

    public void setEPubActivity(EPubActivity ePubActivity) {
        this.ePubActivity = ePubActivity;
    }

    public boolean isCanDownloadFileFromWeb() {
        return canDownloadFileFromWeb;
    }

    public static class Settings {
        public boolean isCertificateEnabled() {
            return true;
        }
    }
}
