package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the clear-session button to onClearSessionClicked.
 */
class MeClearSessionClickListener implements View.OnClickListener {
    /**
     * Holds the fragment for as long as the view keeps this listener.
     */
    final MeFragment_ fragment;

    MeClearSessionClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so every view carrying this listener runs the same action.
        fragment.onClearSessionClicked();
    }
}
