package com.vallevel.activity.zoom;

import com.vallevel.core.FileUtils;

import java.util.List;

/**
 * The login's cookies are now in the web views' cookie store: the hub and the recorder get them
 * too, then the session goes on: its feedback files and items load, and the init thread connects
 * to the live class.
 */
class CookieSyncCallback implements FileUtils.SyncCallback {
    final SessionContentV3Activity activity;
    final List cookies;

    CookieSyncCallback(SessionContentV3Activity activity, List cookies) {
        this.activity = activity;
        this.cookies = cookies;
    }

    @Override
    public void onSynced() {
        // The cookies are handed on first; the loads and the connect that follow start only after
        // that.
        activity.syncCookies(cookies);
        activity.loadSessionAnimations();
        activity.startInitThread();
    }
}
