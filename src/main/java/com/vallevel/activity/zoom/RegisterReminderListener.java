package com.vallevel.activity.zoom;

import android.content.DialogInterface;

/**
 * Yes of the reminder, at the end of the items, to register for the session: the student
 * register screen opens.
 */
class RegisterReminderListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;

    RegisterReminderListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the register screen opens; the dialog is not dismissed by this call.
        activity.startStudentRegister();
    }
}
