/*
 * Sets up this app's application subclass by filling in the base class's configuration hooks. On
 * child initialization it resets the settings helper's show flag, stores the first server config's
 * host and port as the shared default, and switches on the base-class flags for version checks,
 * web downloads, keeping remember-me on logout and changing language, with contract permission
 * off. It also supplies the login screen's intent builder and decides the main process by this
 * package name.
 */
package com.zalriro.standard.application;

import android.content.Context;

import com.vallevel.core.EQLApplication;
import com.zalriro.standard.activity.EQLExtendLoginActivity_;
import com.zalriro.standard.core.SettingHelper;

import org.androidannotations.api.builder.ActivityIntentBuilder;

public class BaseApplication extends EQLApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void initChildApplication() {
        SettingHelper.init();

        //set default service
        setSharedPreference(SettingHelper.getDefaultConfig().getHost(),
                SettingHelper.getDefaultConfig().getPort());
        //set update
        setAllowCheckVersion(true);
        // These two strings name the version and common config profiles that the base class is
        // told to use.
        setAndroidVersionProfile("TOLAndroidVersion");
        setCommonProfile("TOLAppConfig");
        //download function
        setCanDownloadFileFromWeb(true);
        //contract permission
        setNeedContractPermission(false);
        //logout not cancel remember me
        setLogoutNotCancelRememberMe(true);
        //allow change language
        setCanChangeLanguage(true);
    }

    @Override
    protected ActivityIntentBuilder ActivityIntentBuilder(Context context) {
        return EQLExtendLoginActivity_.intent(context);
    }

    @Override
    protected boolean isMainProgress() {
        return isMainProgressByName("com.zalriro.standard");
    }

}
