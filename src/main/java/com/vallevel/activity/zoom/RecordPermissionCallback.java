package com.vallevel.activity.zoom;

import com.vallevel.standard.service.permission.PermissionUtils;

/**
 * Answer to the request for the microphone: granted, other players pause and the recording
 * starts; refused, the record buttons show the state as it was.
 */
class RecordPermissionCallback implements PermissionUtils.PermissionCallback {
    final SessionContentV3Activity activity;

    RecordPermissionCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        // The pause comes first, so other playback has stopped by the time the recorder service
        // starts.
        activity.pauseMusicPlayer();
        activity.startRecorderService();
    }

    @Override
    public void onDenied() {
        // No message is shown on refusal.
        activity.refreshRecordUi();
    }
}
