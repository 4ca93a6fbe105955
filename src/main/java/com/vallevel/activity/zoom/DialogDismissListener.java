package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * The large picture dialog has closed: the activity no longer holds it, unless a newer one has
 * taken its place meanwhile.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SessionContentV3Activity activity;

    DialogDismissListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Compared by identity: a late dismiss of an old dialog must not clear the newer one now
        // held.
        if (activity.dialog == dialog) {
            activity.dialog = null;
        }
    }
}
