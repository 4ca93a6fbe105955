package com.vallevel.activity.zoom;

import android.view.View;

/**
 * A close button of the pictures. With a slot index it is the remove button of that slot, which
 * asks whether to remove its picture; without one it closes the large picture dialog.
 */
class ImageCloseListener implements View.OnClickListener {
    final SessionContentV3Activity activity;
    final int index;

    ImageCloseListener(SessionContentV3Activity activity) {
        // -1 marks the dialog's close button; any index of zero or more is a slot.
        this(activity, -1);
    }

    ImageCloseListener(SessionContentV3Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index >= 0) {
            activity.confirmImageRemoval(index);
        } else if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
