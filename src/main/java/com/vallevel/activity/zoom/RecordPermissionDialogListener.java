package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * OK of the question whether to record over the existing recording: a new recording starts.
 */
class RecordPermissionDialogListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    RecordPermissionDialogListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the cancel listener, there is no dismiss or refreshRecordUi call here.
        activity.startRecording();
    }
}
