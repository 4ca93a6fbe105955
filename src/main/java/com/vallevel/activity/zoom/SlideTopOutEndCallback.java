package com.vallevel.activity.zoom;

import android.view.View;

/**
 * End of the top bar's slide-out: the bar stays hidden, keeping its space so that the content
 * does not move.
 */
class SlideTopOutEndCallback implements SessionContentV3Activity.AnimationEndCallback {
    final SessionContentV3Activity activity;

    SlideTopOutEndCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void End(boolean ended) {
        // Hidden only after the slide ends. INVISIBLE keeps the bar's space, so the content stays
        // put.
        activity.mainScreenTop.setVisibility(View.INVISIBLE);
    }
}
