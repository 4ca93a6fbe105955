package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.ErrorCallback;

/**
 * The answer did not reach the hub: reports it failed to the caller's callback, when there is one.
 */
class SendAnswerError implements ErrorCallback {

    final SessionContentV3Activity activity;
    final SessionContentV3Activity.ResultCallback callback;

    SendAnswerError(SessionContentV3Activity activity, SessionContentV3Activity.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(Throwable error) {
        // The error is neither logged nor passed on; the callback only learns false.
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
