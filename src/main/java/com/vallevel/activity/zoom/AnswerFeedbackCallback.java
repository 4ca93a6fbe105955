package com.vallevel.activity.zoom;

import com.vallevel.activity.view.AnswerFeedbackView;

/**
 * End of the right/wrong feedback shown after an answer: when the answer was to move the student
 * on, the move follows now.
 */
class AnswerFeedbackCallback implements AnswerFeedbackView.FeedbackListener {
    final SessionContentV3Activity activity;
    final boolean next;

    AnswerFeedbackCallback(SessionContentV3Activity activity, boolean next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onFeedbackEnd() {
        // When the answer does not move the student on, the feedback's end changes nothing.
        if (next) {
            activity.delayedSubmit();
        }
    }
}
