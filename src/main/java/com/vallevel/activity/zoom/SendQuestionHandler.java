package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;

/**
 * The hub's "SendQuestionToStudent" call: hands the question the teacher sent, with the call's
 * second argument, to the activity's handleSaveResult, and tells the hub that it was received.
 */
class SendQuestionHandler implements SubscriptionHandler2<String, String> {

    final SessionContentV3Activity activity;

    SendQuestionHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String question, String message) {
        // If handleSaveResult throws, the receipt below is never sent.
        activity.handleSaveResult(new Object[]{question, message});
        activity.sendQuestionReceivedByHub(question);
    }
}
