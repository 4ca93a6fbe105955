package com.vallevel.activity.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The builder of the session screen's alert dialogs.
 */
public class DialogBuilder extends AlertDialog.Builder {

    /**
     * This adds nothing to AlertDialog.Builder; the session screen's dialogs are built through
     * this type.
     */
    public DialogBuilder(Context context) {
        super(context);
    }
}
