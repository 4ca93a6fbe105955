/*
 * A background task whose id, delay and serial go unchanged to BackgroundExecutor.Task; when run,
 * it hands its fragment to MeFragment_.callSuperClearLocalData.
 */
package com.vallevel.activity;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs the fragment's clearLocalData on the background executor.
 */
class MeClearLocalDataTask extends BackgroundExecutor.Task {
    final MeFragment_ fragment;

    MeClearLocalDataTask(MeFragment_ fragment, String id, long delay, String serial) {
        super(id, delay, serial);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        MeFragment_.callSuperClearLocalData(fragment);
    }
}
