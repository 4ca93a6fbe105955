package com.vallevel.activity.zoom;

import android.app.AlertDialog;
import android.view.View;

/**
 * Result button of the session summary, shown where the session can be completed: the summary
 * closes and the session is finished on the server, then its results screen opens; if finishing
 * fails, the summary comes back.
 */
class ResultShowClickListener implements View.OnClickListener {
    final SessionContentV3Activity activity;
    final AlertDialog summary;

    ResultShowClickListener(SessionContentV3Activity activity, AlertDialog summary) {
        this.activity = activity;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        summary.dismiss();
        // Same as the end screen's Result except the last flag, true here and false there.
        activity.endSession(true, true, true);
    }
}
