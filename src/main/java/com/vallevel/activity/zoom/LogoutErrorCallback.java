package com.vallevel.activity.zoom;

import android.util.Log;
import microsoft.aspnet.signalr.client.ErrorCallback;

/**
 * The student's hub logout failed; the connections close right after it anyway, so it is only
 * logged.
 */
class LogoutErrorCallback implements ErrorCallback {

    final SessionContentV3Activity activity;

    LogoutErrorCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable error) {
        // Logged under the same "session_content" tag as the other hub callbacks; the student sees
        // nothing of it.
        Log.w("session_content", "hub logout failed", error);
    }
}
