package com.vallevel.activity.zoom;

/**
 * Previous tool, once the item's prerequisite lets the student leave it: the previous item opens.
 */
class PreviousToolAction implements SessionContentV3Activity.SuccessCallback {
    final SessionContentV3Activity activity;

    PreviousToolAction(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // SessionContentV3Activity_ posts this to the UI thread, so the call returns before the
        // move.
        activity.moveToPreviousItem();
    }
}
