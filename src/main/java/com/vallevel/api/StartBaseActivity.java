package com.vallevel.api;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;
import com.vallevel.domain.AppConfig;
import com.zalriro.standard.R;

/**
 * Base of the login screen: sets it up (onCreateImpl), checks the app's version and config, and
 * logs in by itself (goImpl) once per start when a login is remembered.
 */
public abstract class StartBaseActivity extends BaseActivity {

    @Override
    public void InitImpl() {
        onCreateImpl();
        // Both must allow it; canCheckVersion is false unless a subclass overrides it.
        if (canCheckVersion() && EQLApplication.getInstance().isAllowCheckVersion()) {
            checkVersion();
        }
        // The first login screen of a start uses up its auto login, whether a login is remembered
        // or not, so a later one (after a logout, say) waits for the user.
        if (EQLApplication.getInstance().takeAutoLogin() && EQLHelper.IsRemember()
                && !TextUtils.isEmpty(EQLHelper.getRememberUserName())
                && !TextUtils.isEmpty(EQLHelper.getRememberPassword())) {
            // Only name and password are checked; an empty remembered school or role still logs
            // in.
            goImpl();
        }
    }

    protected abstract void onCreateImpl();

    protected abstract void goImpl();

    protected boolean canCheckVersion() {
        return false;
    }

    protected boolean NeedOpenLive() {
        return false;
    }

    protected boolean canResume() {
        return true;
    }

    @Override
    public boolean NeedCheckCookie() {
        // The login screen comes before any login cookie exists.
        return false;
    }

    /**
     * Asks the server for the version profile (a newer version is shown to the user) and the
     * common profile, which becomes the app config.
     */
    void checkVersion() {
        final EQLApplication app = EQLApplication.getInstance();
        // Both requests go out at once and their failures are ignored without a toast.
        EQLHelper.doGetData(this, "api/appProfile/" + app.getAndroidVersionProfile(), true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                JsonObject version = JsonParser.parseString(data).getAsJsonObject();
                // The dialog is skipped on a finishing screen; versionName must be present
                // whenever versionCode is higher.
                if (version.has("versionCode") && version.get("versionCode").getAsInt() > getVersionCode()
                        && !isFinishing()) {
                    EQLHelper.showAlertDialog(StartBaseActivity.this, getString(R.string.new_version_title),
                            getString(R.string.new_version_msg, version.get("versionName").getAsString(),
                                    version.has("description") ? version.get("description").getAsString() : ""));
                }
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
            }
        }, false);
        EQLHelper.doGetData(this, "api/appProfile/" + app.getCommonProfile(), true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                // Each successful answer replaces the app config.
                app.setAppConfig(new AppConfig(JsonParser.parseString(data).getAsJsonObject()));
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
            }
        }, false);
    }

    /**
     * Opens the video that shows how to use the lesson hotspot.
     */
    protected void gotoShowHsVideo() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.setting_hs_video_url))));
    }

    long getVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // On failure 0 is returned, so any positive server versionCode then counts as newer.
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
