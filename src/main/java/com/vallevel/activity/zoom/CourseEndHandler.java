package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * The hub's "CourseEnd" call: the teacher ended the class, handled as the socket's CourseEnd
 * message is.
 */
class CourseEndHandler implements SubscriptionHandler1<String> {

    final SessionContentV3Activity activity;

    CourseEndHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(String sessionId) {
        // Every CourseEnd call is handled the same way; sessionId is not read.
        activity.postSubmitUi();
    }
}
