package com.vallevel.activity.zoom;

import android.app.AlertDialog;
import android.view.View;

import com.vallevel.api.ActivityStart;

/**
 * Result button of the session summary: the summary closes and the session's results screen
 * opens.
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
        ActivityStart.StartSessionResultsActivity(activity, activity.mySessionId, activity.userInfo.getId(), activity.portrait);
    }
}
