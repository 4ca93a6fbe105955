package com.vallevel.activity.zoom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the storage that recordings go to being removed or mounted: a removal stops a recording in
 * progress, and either way the record buttons show what can be done now.
 */
class RecordMediaReceiver extends BroadcastReceiver {
    final SessionContentV3Activity activity;

    RecordMediaReceiver(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action other than MEDIA_MOUNTED counts as a removal; which actions arrive at all
        // depends on the receiver's filter.
        if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            activity.stopRecordingAndUpdate();
        }
        activity.refreshRecordUi();
    }
}
