package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.Action;

/**
 * The hub took the answer: reports it sent to the caller's callback, when there is one.
 */
class SendAnswerDone implements Action<Void> {

    final SessionContentV3Activity activity;
    final SessionContentV3Activity.ResultCallback callback;

    SendAnswerDone(SessionContentV3Activity activity, SessionContentV3Activity.ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run(Void result) {
        // With a null callback the send is fire-and-forget; nothing else changes when the hub
        // accepts it.
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
