package com.vallevel.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vallevel.activity.EPubActivity;
import com.vallevel.api.EQLHelper;
import com.vallevel.domain.AppConfig;
import com.vallevel.domain.SchoolConfig;
import com.vallevel.domain.SessionInfo;
import com.zalriro.standard.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;

import java.util.List;

/**
 * Base application of the framework: keeps the app's switches, the server preferences, the
 * current login and the app config, and lets the child application set its own values.
 */
public class EQLApplication extends Application {

    /**
     * Name of the app's settings file. Host, port, server type, custom servers, hotspot name and
     * language are all stored in it.
     */
    static final String PREFS = "eql_settings";
    public static final String KEY_HOST = "host";
    public static final String KEY_PORT = "port";

    /**
     * Set in onCreate, so it is null until the application is created. Static helpers such as
     * getCustomServerAddress need it.
     */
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
        // Set before initChildApplication, so the child's setup can already call getInstance.
        instance = this;
        // Each new process allows one auto login again, and takeAutoLogin uses it up.
        autoLoginAllowed = true;
        sessionInfo = null;
        // A config exists from the start, so getAppConfig does not return null before one is set.
        appConfig = new AppConfig(null);
        // Only the main process runs the child's setup. A child can override isMainProgress, for
        // example with isMainProgressByName, to skip it in other processes.
        if (isMainProgress()) {
            initChildApplication();
        }
    }

    /**
     * Hook where the child application sets its switches and defaults. It runs once per start, in
     * the main process only.
     */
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

    /**
     * True when the running process has exactly this name.
     */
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
        // Writes only when a key is missing, and then writes both keys together. So a stored host
        // without a port is replaced as a pair by the given defaults.
        if (!prefs.contains(KEY_HOST) || !prefs.contains(KEY_PORT)) {
            prefs.edit().putString(KEY_HOST, host).putString(KEY_PORT, port).apply();
        }
    }

    /**
     * Does nothing if the loader was never set up, so it is harmless before the first image is
     * loaded.
     */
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
        // Reads and clears the flag in one step. The first call returns true and every later call
        // returns false until the next onCreate.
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
     * Whether the app works without its server (set by a login made with no network).
     */
    public boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Remember-me is off when the user chose not to be remembered.
     */
    public boolean isRememberMeDisabled() {
        return !EQLHelper.IsRemember();
    }

    /**
     * Keys in the same settings file as KEY_HOST and KEY_PORT.
     */
    static final String KEY_SERVER_TYPE = "serverType";
    static final String KEY_CUSTOM_SERVER = "customServer";
    static final String KEY_HOTSPOT_SSID = "hotspotSsid";
    /**
     * Values stored under KEY_SERVER_TYPE. getServerTypeName shows any other value as custom.
     */
    public static final int SERVER_HOTSPOT = 1;
    public static final int SERVER_CLOUD = 2;
    public static final int SERVER_CUSTOM = 3;

    private boolean offlineMode;
    private boolean localLogin;
    private String preferredSchoolId = "";
    private String preferredUserRole = "";
    private SchoolConfig schoolConfig;
    private List speedBookList;
    private List sessionList;

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * The login, and whether it works offline.
     */
    public void setSessionInfo(SessionInfo sessionInfo, boolean offlineMode) {
        setSessionInfo(sessionInfo);
        setOfflineMode(offlineMode);
    }

    public void setLocalLogin(boolean localLogin) {
        this.localLogin = localLogin;
    }

    /**
     * A login checked on this device rather than by the server.
     */
    public boolean isLocalMode() {
        return localLogin;
    }

    /**
     * Both a missing connectivity manager and no active network count as offline.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public ImageLoader getImageLoader() {
        return getImageLoader(this);
    }

    /**
     * Takes the remembered login's school and role as the ones the next login prefers.
     */
    public void loadLoginInfo(Context context) {
        preferredSchoolId = EQLHelper.getRememberSchool();
        preferredUserRole = EQLHelper.getRememberRole();
    }

    public String getPreferredSchoolId() {
        return preferredSchoolId;
    }

    public String getPreferredUserRole() {
        return preferredUserRole;
    }

    public String getSavedUserName() {
        return EQLHelper.getRememberUserName();
    }

    public String getSavedPassword() {
        return EQLHelper.getRememberPassword();
    }

    public void setSchoolConfig(SchoolConfig schoolConfig) {
        this.schoolConfig = schoolConfig;
    }

    /**
     * The school of the current login, as its configuration.
     */
    public SchoolConfig getCurrentSchool() {
        return schoolConfig;
    }

    public void setSpeedBookList(List speedBookList) {
        this.speedBookList = speedBookList;
    }

    public void setSessionList(List sessionList) {
        this.sessionList = sessionList;
    }

    /**
     * The kind of server the app talks to: SERVER_HOTSPOT, SERVER_CLOUD (the default) or
     * SERVER_CUSTOM.
     */
    public int getServerType() {
        // Falls back to SERVER_CLOUD when no type has been stored.
        return getPreferences().getInt(KEY_SERVER_TYPE, SERVER_CLOUD);
    }

    public void setServerType(int serverType) {
        getPreferences().edit().putInt(KEY_SERVER_TYPE, serverType).apply();
    }

    public String getServerAddress() {
        return EQLHelper.getHostSharedPreference();
    }

    public String getServerPort() {
        return EQLHelper.getPortSharedPreference();
    }

    /**
     * The slot of the custom server in use; the settings screen keeps one.
     */
    public int getCustomServerIndex() {
        return 0;
    }

    public static String getCustomServerAddress(int index) {
        // Each slot has its own key, KEY_CUSTOM_SERVER followed by the index (for example
        // "customServer0"). A slot that was never set gives "".
        return getInstance().getPreferences().getString(KEY_CUSTOM_SERVER + index, "");
    }

    public void setCustomServerAddress(int index, String address) {
        getPreferences().edit().putString(KEY_CUSTOM_SERVER + index, address).apply();
    }

    public static String getServerTypeName(Context context, int serverType) {
        // Any value other than SERVER_HOTSPOT or SERVER_CLOUD is named as custom.
        return context.getString(serverType == SERVER_HOTSPOT ? R.string.server_type_hotspot
                : serverType == SERVER_CLOUD ? R.string.server_type_cloud : R.string.server_type_custom);
    }

    /**
     * Reads the server setting again; returns the address calls now go to.
     */
    public String loadServerConfig(Context context) {
        return EQLHelper.getBaseUrl();
    }

    /**
     * The name of the lesson hotspot that was set up, "" when none was.
     */
    public String getHotspotSsid() {
        return getPreferences().getString(KEY_HOTSPOT_SSID, "");
    }

    /**
     * The cloud regions the server settings offer: the app's own servers by name, in the order of
     * the app's server choice (SettingHelper), which gives each its host and port.
     */
    public static List<String> getCloudRegions() {
        return com.zalriro.standard.core.SettingHelper.getServiceSpinnerList();
    }

    private EPubActivity ePubActivity;

    /**
     * The app's image loader, set up on first use.
     */
    public ImageLoader getImageLoader(Context context) {
        // Set up on the first call with the default configuration and the application context, so
        // the passed activity is not held by the loader.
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
        // Only the first locale in the list counts. "zh" matches every Chinese variant.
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

    /**
     * Created together with the application. The certificate check always reports enabled.
     */
    public static class Settings {
        public boolean isCertificateEnabled() {
            return true;
        }
    }
}
