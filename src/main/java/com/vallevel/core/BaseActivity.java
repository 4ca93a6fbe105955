package com.vallevel.core;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the framework's screens. The generated subclass calls startActivity() once the views
 * are bound, which runs the screen's InitImpl().
 */
public class BaseActivity extends Activity {

    private BaseHelper baseHelper;

    /**
     * Created on first use; it keeps this activity.
     */
    public BaseHelper getBaseHelper() {
        // Made lazily, so only screens that use it create one.
        if (baseHelper == null) {
            baseHelper = new BaseHelper(this);
        }
        return baseHelper;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every screen's context goes through LanguageHelper, so its resources follow the language
        // set there.
        super.attachBaseContext(LanguageHelper.wrap(newBase));
    }

    public void startActivity() {
        InitImpl();
    }

    public void InitImpl() {
    }

    /**
     * Called when the app goes online or offline.
     */
    public void offlineStatusChange() {
    }

    /**
     * A screen that needs a login goes back to the login screen when there is none.
     */
    public boolean NeedCheckCookie() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EQLApplication app = EQLApplication.getInstance();
        // Redirects only when the screen needs a login, none is held, and a login screen exists to
        // go to.
        if (NeedCheckCookie() && app.getSessionInfo() == null && app.getLoginIntentBuilder(this) != null) {
            app.getLoginIntentBuilder(this).start();
            // Finished so that back from the login screen does not return to a screen without a
            // login.
            finish();
        }
    }
}
