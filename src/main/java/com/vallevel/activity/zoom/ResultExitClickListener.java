package com.vallevel.activity.zoom;

import android.app.AlertDialog;
import android.view.View;

/**
 * Exit button of the session summary: the summary closes and the session is left as the exit
 * question leaves it.
 */
class ResultExitClickListener implements View.OnClickListener {
    final SessionContentV3Activity activity;
    final AlertDialog summary;

    ResultExitClickListener(SessionContentV3Activity activity, AlertDialog summary) {
        this.activity = activity;
        this.summary = summary;
    }

    @Override
    public void onClick(View v) {
        summary.dismiss();
        // Same call as ScreenInfoCallback.onExit, so both ways out of the session leave it alike.
        activity.completeQuestion(true, true, false, false);
    }
}
