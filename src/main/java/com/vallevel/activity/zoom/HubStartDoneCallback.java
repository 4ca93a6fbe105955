package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.Action;

/**
 * A (re)started hub connection is up: the student is logged in to the hub again.
 */
class HubStartDoneCallback implements Action<Void> {

    final SessionContentV3Activity activity;

    HubStartDoneCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Void result) {
        // Runs after every successful start, so each reconnect logs the student in again.
        activity.loginStudent();
    }
}
