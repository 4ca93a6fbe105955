package com.vallevel.activity.zoom;

import android.view.View;

/**
 * Start of the bottom bar's slide-in: the bar shows while it slides in.
 */
class SlideBottomInStartCallback implements SessionContentV3Activity.AnimationStartCallback {
    final SessionContentV3Activity activity;

    SlideBottomInStartCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void Start() {
        // Made visible as the slide starts, otherwise the slide-in would run on a hidden bar.
        activity.mainScreenBottom.setVisibility(View.VISIBLE);
    }
}
