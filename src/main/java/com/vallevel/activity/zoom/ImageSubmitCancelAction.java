package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * First button of the question asked when pictures are picked but not sent: the student stays on
 * the item, with its picture panel open to send them.
 */
class ImageSubmitCancelAction implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    ImageSubmitCancelAction(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reopens the picture panel and does not move on; nothing is sent here.
        activity.onImgToolClick();
    }
}
