package com.vallevel.activity.zoom;

import android.content.DialogInterface;
import android.view.View;

/**
 * Yes of the question whether to remove a picture picked but not sent yet: it leaves the item and
 * its slot empties.
 */
class RemoveUploadedImageListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;
    final View slot;

    RemoveUploadedImageListener(SessionContentV3Activity activity, View slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Goes through the slot's own click handling, as a tap on it would; no server call is made
        // here.
        activity.handleItemClick(slot);
    }
}
