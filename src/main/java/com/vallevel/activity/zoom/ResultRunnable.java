package com.vallevel.activity.zoom;

/**
 * Runs on the UI thread when the teacher sends an item: it opens, with the backward transition
 * when it comes before the item shown.
 */
class ResultRunnable implements Runnable {
    final SessionContentV3Activity activity;
    final boolean backward;

    ResultRunnable(SessionContentV3Activity activity, boolean backward) {
        this.activity = activity;
        this.backward = backward;
    }

    @Override
    public void run() {
        // contentTitle is read when this runs on the UI thread, not when the item arrived.
        activity.openContent(activity.contentTitle, backward);
    }
}
