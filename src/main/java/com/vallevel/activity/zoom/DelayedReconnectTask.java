package com.vallevel.activity.zoom;

/**
 * Posted five seconds after the hub connection failed: the hub connection is stopped and started
 * again.
 */
class DelayedReconnectTask implements Runnable {
    /**
     * The five-second delay is set where this task is posted, not here.
     */
    final SessionContentV3Activity activity;

    DelayedReconnectTask(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restartHubConnection();
    }
}
