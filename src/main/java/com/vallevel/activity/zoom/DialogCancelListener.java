package com.vallevel.activity.zoom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.vallevel.standard.activity.sdk.R;

/**
 * Back key on the large picture dialog: the loading of its full-size picture stops.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    final SessionContentV3Activity activity;

    DialogCancelListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cast holds only for a Dialog; the load is cancelled by its view, so the picture must
        // be found in this dialog.
        ImageView picture = ((Dialog) dialog).findViewById(R.id.imgBody);
        activity.imageLoader.cancelDisplayTask(picture);
    }
}
