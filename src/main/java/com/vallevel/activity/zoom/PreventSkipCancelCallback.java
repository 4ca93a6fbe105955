package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Cancel of the prompt of an item that may not be skipped: the dialog closes and the student
 * stays on the item.
 */
class PreventSkipCancelCallback implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    PreventSkipCancelCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No action runs; the held-back move or submit is dropped, not kept for later.
        dialog.dismiss();
    }
}
