package com.vallevel.activity.zoom;

/**
 * End of the start overlay's hide animation: the overlay goes and the menu, exit tool and title
 * come back.
 */
class BeginHideEndCallback implements SessionContentV3Activity.AnimationEndCallback {
    final SessionContentV3Activity activity;

    BeginHideEndCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void End(boolean ended) {
        // The ended flag is ignored, so a cut-short hide still brings the tools back.
        activity.setToolsVisible(false);
    }
}
