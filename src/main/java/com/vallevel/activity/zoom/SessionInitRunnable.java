package com.vallevel.activity.zoom;

/**
 * Body of the session's init thread: it opens the hub connection of the live class, whose handlers
 * then log the student in.
 */
class SessionInitRunnable implements Runnable {
    final SessionContentV3Activity activity;

    SessionInitRunnable(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the session's init thread rather than the UI thread.
        activity.connectSignalR();
    }
}
