package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Retry of the dialog that says an item could not be loaded: the item is opened again.
 */
class RetryLoadListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;
    final String questionId;
    final boolean animate;

    RetryLoadListener(SessionContentV3Activity activity, String questionId, boolean animate) {
        this.activity = activity;
        this.questionId = questionId;
        this.animate = animate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retries with the id and animate flag of the failed attempt; the dialog is not dismissed
        // here.
        activity.openContent(questionId, animate);
    }
}
