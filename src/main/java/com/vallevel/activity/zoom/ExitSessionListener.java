package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Yes of the exit question: the session is left as the sign-out button leaves it, with the
 * drawing saved and the end request sent.
 */
class ExitSessionListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    ExitSessionListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Keep these four flags in step with the sign-out button's call, or the two exits stop
        // matching.
        activity.completeQuestion(true, true, false, false);
    }
}
