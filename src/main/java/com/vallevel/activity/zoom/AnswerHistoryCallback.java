package com.vallevel.activity.zoom;

/**
 * End of loading an item's answer history: the item list is drawn again, with the answered marks
 * that the history gave. Without the history the list stays as it is.
 */
class AnswerHistoryCallback implements SessionContentV3Activity.ResultCallback2 {
    final SessionContentV3Activity activity;

    AnswerHistoryCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void Success() {
        // The rows are redrawn so that the answered marks set from the history show.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void Failed() {
    }
}
