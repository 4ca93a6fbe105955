package com.vallevel.activity.zoom;

import android.app.AlertDialog;
import android.view.View;

/**
 * Close button of the session summary: the summary closes and the student is back at the items.
 */
class ResultCloseClickListener implements View.OnClickListener {
    final SessionContentV3Activity activity;
    final AlertDialog summary;

    ResultCloseClickListener(SessionContentV3Activity activity, AlertDialog summary) {
        this.activity = activity;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        // Only the summary closes; nothing is sent and the session stays as it was.
        summary.dismiss();
    }
}
