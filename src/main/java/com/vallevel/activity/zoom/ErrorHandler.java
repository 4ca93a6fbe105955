package com.vallevel.activity.zoom;

import android.util.Log;
import microsoft.aspnet.signalr.client.ErrorCallback;

/**
 * The hub connection's error handler. When a live connection of an open screen breaks, the student's hub login goes
 * with it and a reconnect is asked for at once; a start that failed is left to
 * {@link HubStartErrorCallback}.
 */
class ErrorHandler implements ErrorCallback {

    final SessionContentV3Activity activity;

    ErrorHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable error) {
        Log.w("session_content", "hub connection error", error);
        // Only a connection that was up counts: a failed start leaves hubConnected false and is
        // retried by its own callback, so the retry is not doubled.
        if (activity.hubConnected && !activity.isDestroyed()) {
            activity.hubConnected = false;
            activity.studentLoggedIn = false;
            activity.connectHub(false);
        }
    }
}
