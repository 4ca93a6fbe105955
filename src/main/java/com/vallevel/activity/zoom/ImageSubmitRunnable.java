package com.vallevel.activity.zoom;

/**
 * Runs on the UI thread once every picked picture has been sent or has failed: the activity says
 * how the submit went.
 */
class ImageSubmitRunnable implements Runnable {
    final SessionContentV3Activity activity;

    ImageSubmitRunnable(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The outcome is worked out in onImageSubmitFinished; this only carries the call to the UI
        // thread.
        activity.onImageSubmitFinished();
    }
}
