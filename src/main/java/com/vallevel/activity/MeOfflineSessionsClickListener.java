package com.vallevel.activity;

import android.view.View;

/**
 * Forwards a click on the downloaded-sessions button to openOfflineSessions.
 */
class MeOfflineSessionsClickListener implements View.OnClickListener {
    /**
     * Holds the fragment for as long as the view keeps this listener.
     */
    final MeFragment_ fragment;

    MeOfflineSessionsClickListener(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openOfflineSessions();
    }
}
