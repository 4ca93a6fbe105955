package com.vallevel.activity.zoom;

/**
 * Runs on the UI thread with a notice the teacher sent: it shows as a long toast.
 */
class MessageRunnable implements Runnable {
    final SessionContentV3Activity activity;
    final String message;

    MessageRunnable(SessionContentV3Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Duration 1 equals Toast.LENGTH_LONG; this must run on the UI thread.
        activity.getBaseHelper().showToast(message, 1);
    }
}
