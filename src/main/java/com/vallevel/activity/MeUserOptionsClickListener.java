package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the user options panel to onUserOptionsClicked.
 */
class MeUserOptionsClickListener implements View.OnClickListener {
    /**
     * Holds the fragment for as long as the view keeps this listener.
     */
    final MeFragment_ fragment;

    MeUserOptionsClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onUserOptionsClicked();
    }
}
