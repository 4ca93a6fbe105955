package com.vallevel.activity.zoom;

/**
 * Runs on the UI thread when the teacher asks for an item to be done again: the item on screen is
 * reset for a new answer.
 */
class ResultUiRunnable implements Runnable {
    final SessionContentV3Activity activity;

    ResultUiRunnable(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // With no item shown, the request is dropped, not queued.
        if (activity.shownQuestion != null) {
            activity.redoQuestion(activity.shownQuestion.getId());
        }
    }
}
