package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Second button of the question asked when pictures are picked but not sent: the student goes on
 * to the next item without them.
 */
class ImageSubmitContinueAction implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    ImageSubmitContinueAction(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picked pictures are neither sent nor cleared here.
        activity.moveToNextItem();
    }
}
