package com.vallevel.activity.zoom;

import android.util.Log;
import microsoft.aspnet.signalr.client.Action;

/**
 * The hub took the receipt for a question the teacher sent; nothing more is owed, so it is only
 * logged.
 */
class QuestionReceivedAction implements Action<Void> {

    final SessionContentV3Activity activity;

    QuestionReceivedAction(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Void result) {
        // Debug level only; nothing on screen or in the activity changes when the receipt lands.
        Log.d("session_content", "question receipt sent");
    }
}
