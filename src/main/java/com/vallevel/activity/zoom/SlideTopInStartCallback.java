package com.vallevel.activity.zoom;

import android.view.View;

/**
 * Start of the top bar's slide-in: the bar shows while it slides in.
 */
class SlideTopInStartCallback implements SessionContentV3Activity.AnimationStartCallback {
    final SessionContentV3Activity activity;

    SlideTopInStartCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void Start() {
        // Shown as the slide starts, so the top bar is seen moving in.
        activity.mainScreenTop.setVisibility(View.VISIBLE);
    }
}
