package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the personal-file button to onPersonalFileClicked.
 */
class MePersonalFileClickListener implements View.OnClickListener {
    /**
     * Holds the fragment for as long as the view keeps this listener.
     */
    final MeFragment_ fragment;

    MePersonalFileClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onPersonalFileClicked();
    }
}
