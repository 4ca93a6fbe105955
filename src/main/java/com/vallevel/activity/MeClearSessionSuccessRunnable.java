package com.vallevel.activity;

/**
 * Runs the fragment's onClearSessionSuccess on the UI thread.
 */
class MeClearSessionSuccessRunnable implements Runnable {
    final MeFragment_ fragment;

    MeClearSessionSuccessRunnable(MeFragment_ fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Holds the fragment, so posting this runnable keeps it reachable until it runs.
        MeFragment_.callSuperOnClearSessionSuccess(fragment);
    }
}
