package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Cancel of the question whether to record over the existing recording: the recording stays and
 * the record buttons show it again.
 */
class OverwriteCancelListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    OverwriteCancelListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Nothing is deleted or started; only the buttons are redrawn from the unchanged
        // recording.
        activity.refreshRecordUi();
    }
}
