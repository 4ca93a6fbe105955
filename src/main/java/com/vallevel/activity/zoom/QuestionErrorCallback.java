package com.vallevel.activity.zoom;

import android.util.Log;
import microsoft.aspnet.signalr.client.ErrorCallback;

/**
 * The receipt for a question the teacher sent did not reach the hub; the question is shown all the
 * same, so it is only logged.
 */
class QuestionErrorCallback implements ErrorCallback {

    final SessionContentV3Activity activity;

    QuestionErrorCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable error) {
        // Not retried and not shown; this log line is the only trace of the lost receipt.
        Log.w("session_content", "question receipt failed", error);
    }
}
