package com.vallevel.activity.zoom;

import com.vallevel.standard.SoundRecorder;
import com.vallevel.standard.activity.sdk.R;

/**
 * Hears the session screen's recorder: a change of state (recording, playing, idle) redraws the
 * record panel and its timer; an error says that the recording failed.
 */
class RecorderListener implements SoundRecorder.Recorder.RecorderListener {
    final SessionContentV3Activity activity;

    RecorderListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        // The state value is not used; every change of any kind redraws the whole panel.
        activity.refreshRecordUi();
    }

    @Override
    public void onError(int error) {
        // The error code is not shown; every failure gives the same message, then the panel is
        // redrawn.
        activity.showToast(activity.getString(R.string.sound_record_record_failed));
        activity.refreshRecordUi();
    }
}
