package com.vallevel.activity.zoom;

import com.vallevel.core.FileUtils;

import java.util.List;

/**
 * After a change between the online and the offline server, the cookies are in the web views'
 * cookie store again: the hub and the recorder get them, and an open hub connection restarts
 * with them.
 */
class OfflineCookieCallback implements FileUtils.SyncCallback {
    final SessionContentV3Activity activity;
    final List cookies;

    OfflineCookieCallback(SessionContentV3Activity activity, List cookies) {
        this.activity = activity;
        this.cookies = cookies;
    }

    @Override
    public void onSynced() {
        activity.syncCookies(cookies);
        // Cookies are handed over before the restart so the restarted connection carries them;
        // with no hub connection yet, nothing restarts.
        if (activity.hubConnection != null) {
            activity.restartHubConnection();
        }
    }
}
