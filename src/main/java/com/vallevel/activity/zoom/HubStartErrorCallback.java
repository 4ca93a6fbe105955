package com.vallevel.activity.zoom;

import android.util.Log;
import microsoft.aspnet.signalr.client.ErrorCallback;

/**
 * A hub connection that could not be started: the screen, while open, says so and tries again after the
 * reconnect delay.
 */
class HubStartErrorCallback implements ErrorCallback {

    final SessionContentV3Activity activity;

    HubStartErrorCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable error) {
        Log.w("session_content", "hub start failed", error);
        if (activity.isDestroyed()) {
            return; // a screen that was left tries no more
        }
        // Cleared so that ErrorHandler skips this failure and only one retry runs; true asks for
        // the delayed retry.
        activity.hubConnected = false;
        activity.connectHub(true);
    }
}
