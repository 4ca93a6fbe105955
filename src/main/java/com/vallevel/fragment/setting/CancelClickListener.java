package com.vallevel.fragment.setting;

import android.view.View;

/**
 * The not-found dialog's cancel: closes the dialog, and the hotspot page stays as the scan left
 * it.
 */
public class CancelClickListener implements View.OnClickListener {
    final HotspotFragment fragment;

    CancelClickListener(HotspotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The null check makes a second click do nothing; clearing the field marks the dialog as
        // gone.
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
            fragment.dialog = null;
        }
    }
}
