package com.vallevel.activity.zoom;

import android.widget.RelativeLayout;

/**
 * End of the fade-out of the page shown before a new item opens: the layout that will show the
 * item comes to the front (the second one of the pane when the item differs), and every paint view
 * of the old item is hidden. The animate flag of the call is carried on by QuestionEndListener.
 */
class QuestionLoadEndListener implements SessionContentV3Activity.AnimationEndListener {
    final SessionContentV3Activity activity;
    final boolean different;

    QuestionLoadEndListener(SessionContentV3Activity activity, boolean force, boolean different) {
        this.activity = activity;
        this.different = different;
    }

    @Override
    public void End(boolean ended) {
        // The pane is read when the fade ends, not when it began, so a pane switch during the fade
        // picks the other pane.
        boolean main = activity.mainActive;
        RelativeLayout layout = different
                ? (main ? activity.mainBottomWebViewFullLayout : activity.subBottomWebViewFullLayout)
                : (main ? activity.mainWebViewFullLayout : activity.subWebViewFullLayout);
        // bringToFront only changes the order within the parent; nothing is shown or hidden by it.
        layout.bringToFront();
        activity.hideAllPaintViews();
    }
}
