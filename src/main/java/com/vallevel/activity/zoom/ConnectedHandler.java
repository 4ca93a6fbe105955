package com.vallevel.activity.zoom;

/**
 * Runs when the hub connection is up: marks it so. The student's hub login follows from the start's
 * own callback, {@link HubStartDoneCallback}.
 */
class ConnectedHandler implements Runnable {

    final SessionContentV3Activity activity;

    ConnectedHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // ErrorHandler reconnects only while this flag is true, so it must be set here.
        activity.hubConnected = true;
    }
}
