package com.vallevel.activity.zoom;

/**
 * Start of the move to the loading layer before a page loads: the active pane's progress bar is
 * shown from zero.
 */
class WebAnimStartListener implements SessionContentV3Activity.AnimationStartListener {
    final SessionContentV3Activity activity;

    WebAnimStartListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void Start() {
        // mainActive picks the pane, and its bar restarts at 0 for the new page.
        activity.setProgressBar(activity.mainActive ? activity.mainWebProgress : activity.subWebProgress, 0);
    }
}
