package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the remember-me box to onRememberMeBoxClicked.
 */
class MeRememberMeBoxClickListener implements View.OnClickListener {
    /**
     * Holds the fragment for as long as the view keeps this listener.
     */
    final MeFragment_ fragment;

    MeRememberMeBoxClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRememberMeBoxClicked();
    }
}
