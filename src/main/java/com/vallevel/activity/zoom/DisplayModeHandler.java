package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * The hub's "SetDisplayMode" call: applies the mode the teacher chose, as the socket's
 * SetDisplayMode message does.
 */
class DisplayModeHandler implements SubscriptionHandler1<Integer> {

    final SessionContentV3Activity activity;

    DisplayModeHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Integer mode) {
        // Converted to text for setDisplayMode; a null mode becomes the string "null" rather than
        // throwing.
        activity.setDisplayMode(String.valueOf(mode));
    }
}
