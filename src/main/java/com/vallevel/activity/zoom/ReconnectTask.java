package com.vallevel.activity.zoom;

/**
 * Posted at once when the live connection is lost: the old hub and socket connections close,
 * without a logout, and the init thread connects again from a clean state.
 */
class ReconnectTask implements Runnable {
    final SessionContentV3Activity activity;

    ReconnectTask(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Connections close before the init thread starts, so old and new hub connections never
        // run side by side.
        activity.closeConnections();
        activity.startInitThread();
    }
}
