package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the change-password button to openChangePassword.
 */
class MeChangePasswordClickListener implements View.OnClickListener {
    /**
     * Typed as MeFragment_, so this listener only works with the runtime subclass.
     */
    final MeFragment_ fragment;

    MeChangePasswordClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openChangePassword();
    }
}
