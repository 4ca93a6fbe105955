/*
 * Forwards the payload of each hub Notify call to the activity so the student sees it.
 */
package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * The hub's "Notify" call: shows the teacher's message.
 */
class NotifyHandler implements SubscriptionHandler1<Object> {

    final SessionContentV3Activity activity;

    NotifyHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Object message) {
        // String.valueOf turns a null payload into the text "null" instead of throwing.
        activity.showMessageOnUi(new Object[]{String.valueOf(message)});
    }
}
