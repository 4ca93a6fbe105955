package com.vallevel.activity.zoom;

import com.vallevel.standard.activity.sdk.R;

/**
 * Runs on the UI thread with a message about the student's login (logged in elsewhere, class
 * full, session completed): it shows in a dialog.
 */
class ShowMessageRunnable implements Runnable {
    final SessionContentV3Activity activity;
    final String message;

    ShowMessageRunnable(SessionContentV3Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Builds a dialog, so it has to run on the UI thread. The title is the shared prompt
        // string.
        activity.getBaseHelper().showMessageDialog(activity.getString(R.string.dialog_prompt), message);
    }
}
