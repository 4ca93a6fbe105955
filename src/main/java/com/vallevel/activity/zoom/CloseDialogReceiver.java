package com.vallevel.activity.zoom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the system close its dialogs. When that is for the home or recent-apps key, the student is
 * leaving the app, and a recording in progress stops.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final SessionContentV3Activity activity;

    CloseDialogReceiver(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        // Other reasons, or no extra at all, are ignored; calling equals on the literal keeps a
        // null reason from throwing.
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            activity.stopRecordingAndUpdate();
        }
    }
}
