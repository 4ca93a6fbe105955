package com.vallevel.activity.zoom;

import android.content.DialogInterface;
import android.view.View;

/**
 * Yes of the question whether to remove a picture already sent: the server is asked to delete
 * its record, and the slot empties once it has.
 */
class RemoveAnsweredImageListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;
    final View slot;

    RemoveAnsweredImageListener(SessionContentV3Activity activity, View slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing changes locally in this call; the slot is only passed on for the delete.
        activity.deleteRecord(slot);
    }
}
