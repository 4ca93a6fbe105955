package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler3;

/**
 * The hub's "RedoQuestion" call: hands its three arguments to the activity's postToUiThread.
 */
class RedoQuestionHandler implements SubscriptionHandler3<String, String, String> {

    final SessionContentV3Activity activity;

    RedoQuestionHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String name, String extra, String extra2) {
        // Arguments are packed in the order the hub sent them; nothing is checked or converted
        // here.
        activity.postToUiThread(new Object[]{name, extra, extra2});
    }
}
