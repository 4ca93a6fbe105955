package com.vallevel.activity.zoom;

import android.view.View;

/**
 * Tap between the slots of the picture panel: taken here, so that it does not reach the panel's
 * background, where a tap closes the panel.
 */
class ImageGridClickListener implements View.OnClickListener {
    final SessionContentV3Activity activity;

    ImageGridClickListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    /**
     * Left empty: setting the listener is enough for this view to take the tap.
     */
    @Override
    public void onClick(View v) {
    }
}
