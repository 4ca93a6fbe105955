package com.vallevel.activity.zoom;

import android.view.View;

/**
 * End of the bottom bar's slide-out: the bar stays hidden, keeping its space so that the
 * content does not move.
 */
class SlideBottomOutEndCallback implements SessionContentV3Activity.AnimationEndCallback {
    final SessionContentV3Activity activity;

    SlideBottomOutEndCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void End(boolean ended) {
        // INVISIBLE, not GONE, so the bar keeps its layout space and the content does not jump.
        activity.mainScreenBottom.setVisibility(View.INVISIBLE);
    }
}
