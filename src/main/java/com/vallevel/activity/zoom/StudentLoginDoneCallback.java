package com.vallevel.activity.zoom;

import microsoft.aspnet.signalr.client.Action;

/**
 * The hub took the student's login: later calls of loginStudent are skipped.
 */
class StudentLoginDoneCallback implements Action<Void> {

    final SessionContentV3Activity activity;

    StudentLoginDoneCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run(Void result) {
        // Set only on the hub's success; loginStudent reads it to skip a second login.
        activity.studentLoggedIn = true;
    }
}
