package com.vallevel.activity.zoom;

import android.util.Log;
import microsoft.aspnet.signalr.client.ErrorCallback;

/**
 * The student's hub login failed: the student stays logged out, so the next start logs in again.
 */
class StudentLoginErrorCallback implements ErrorCallback {

    final SessionContentV3Activity activity;

    StudentLoginErrorCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable error) {
        Log.w("session_content", "hub login failed", error);
        // Reset to false even if it was set before, so the next start sends the login again.
        activity.studentLoggedIn = false;
    }
}
