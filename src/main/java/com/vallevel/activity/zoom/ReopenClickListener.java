package com.vallevel.activity.zoom;

import android.view.View;

/**
 * Reopen button shown over a document that was handed to a reader app: the document opens again,
 * from the temp folder or downloaded anew.
 */
class ReopenClickListener implements View.OnClickListener {
    final SessionContentV3Activity activity;

    ReopenClickListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses the path and name kept from the last document shown, read at the time of the click.
        activity.showDocument(activity.documentPath, activity.documentFileName, false);
    }
}
