package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Cancel of the dialog that says an item could not be loaded: the dialog closes and the waiting
 * indicator goes.
 */
class CancelLoadListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    CancelLoadListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the waiting indicator goes; nothing retries the load from here.
        dialog.dismiss();
        activity.getBaseHelper().hideLoading();
    }
}
