package com.vallevel.activity.zoom;

/**
 * End of the page's fade-in after a page failed: the answer controls stay hidden, since the page
 * shown is the error page.
 */
class ResetAnimationEndListener implements SessionContentV3Activity.AnimationEndListener {
    final SessionContentV3Activity activity;

    ResetAnimationEndListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void End(boolean ended) {
        // Runs even when the fade was cut short, since ended is not checked.
        activity.updateAnswerVisibility(true);
    }
}
