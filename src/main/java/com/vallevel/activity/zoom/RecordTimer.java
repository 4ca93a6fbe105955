package com.vallevel.activity.zoom;

/**
 * Tick of the record timer: the shown time is updated, and the activity posts the next tick while
 * recording goes on.
 */
class RecordTimer implements Runnable {
    final SessionContentV3Activity activity;

    RecordTimer(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Does not repost itself; once recording stops, no further ticks come.
        activity.updateRecordTimer();
    }
}
