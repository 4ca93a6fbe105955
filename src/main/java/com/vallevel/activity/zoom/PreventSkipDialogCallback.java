package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Confirm of the prompt of an item that may not be skipped: the action that was held back (moving
 * on, submitting) runs.
 */
class PreventSkipDialogCallback implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;
    final SessionContentV3Activity.SuccessCallback action;

    PreventSkipDialogCallback(SessionContentV3Activity activity, SessionContentV3Activity.SuccessCallback action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With a null action confirming does nothing here; unlike the cancel callback, no dismiss
        // call is made.
        if (action != null) {
            action.onSuccess();
        }
    }
}
