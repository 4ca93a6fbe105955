package com.vallevel.activity.zoom;

import android.widget.RelativeLayout;

/**
 * End of the fade-in that follows the fade-out of the old page: the layout drops the kept
 * animation state and the new item is shown.
 */
class QuestionEndListener implements SessionContentV3Activity.AnimationEndListener {
    final SessionContentV3Activity activity;
    final RelativeLayout layout;
    final boolean different;
    final int questionIndex;
    final boolean animate;

    QuestionEndListener(SessionContentV3Activity activity, RelativeLayout layout, boolean different, int questionIndex,
                        boolean animate) {
        this.activity = activity;
        this.layout = layout;
        this.different = different;
        this.questionIndex = questionIndex;
        this.animate = animate;
    }

    @Override
    public void End(boolean ended) {
        // Cleared first so the finished fade-in no longer holds the layout's transformation while
        // the next item shows.
        layout.clearAnimation();
        // ended is not checked, so a fade that was cut short still shows the item.
        activity.showQuestion(different, questionIndex, animate);
    }
}
