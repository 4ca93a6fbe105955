package com.vallevel.activity.zoom;

import com.vallevel.core.BaseHelper;

/**
 * Back key on the dialog that waits for the class: the student is asked whether to leave the
 * session.
 */
class WaitingDialogListener implements BaseHelper.LoadingDialogListener {
    final SessionContentV3Activity activity;

    WaitingDialogListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Back does not leave at once; the exit dialog asks first.
        activity.showExitDialog();
    }
}
