package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the remember-me row to onRememberMeClicked.
 */
class MeRememberMeClickListener implements View.OnClickListener {
    /**
     * Holds the fragment for as long as the view keeps this listener.
     */
    final MeFragment_ fragment;

    MeRememberMeClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRememberMeClicked();
    }
}
