package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Yes of the picture submit question: the item is busy while the picked pictures are compressed
 * and sent one after the other, from the first.
 */
class ImageSubmitConfirmListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    ImageSubmitConfirmListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Done before compressing starts; each compress callback moves the chain on, so starting
        // at 0 covers every picture in order.
        activity.setRecordState(false);
        activity.getBaseHelper().showLoading();
        activity.compressImageAt(0);
    }
}
