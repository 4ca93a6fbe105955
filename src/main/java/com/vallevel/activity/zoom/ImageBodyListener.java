package com.vallevel.activity.zoom;

import android.view.View;

/**
 * Tap on the picture of an image slot: the picture opens large in a dialog (an empty slot shows
 * nothing).
 */
class ImageBodyListener implements View.OnClickListener {
    final SessionContentV3Activity activity;
    /**
     * The slot is fixed when the listener is made; the dialog shows that slot's picture.
     */
    final int index;

    ImageBodyListener(SessionContentV3Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.showImageDialog(index);
    }
}
