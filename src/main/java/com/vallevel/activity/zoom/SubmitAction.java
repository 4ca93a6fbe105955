package com.vallevel.activity.zoom;

/**
 * Submit tool, once the item's prerequisite lets the student leave it: the answer is submitted, or
 * the student moves on where there is nothing to submit.
 */
class SubmitAction implements SessionContentV3Activity.SuccessCallback {
    final SessionContentV3Activity activity;

    SubmitAction(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Reached only after the prerequisite check passes; submitAnswer chooses between
        // submitting and moving on.
        activity.submitAnswer();
    }
}
