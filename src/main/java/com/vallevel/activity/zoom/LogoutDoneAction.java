package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.Action;

/**
 * The hub took the student's logout: the student is no longer logged in to it.
 */
class LogoutDoneAction implements Action<Void> {

    final SessionContentV3Activity activity;

    LogoutDoneAction(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Void result) {
        // Only this flag is cleared; nothing else of the session is torn down here.
        activity.studentLoggedIn = false;
    }
}
