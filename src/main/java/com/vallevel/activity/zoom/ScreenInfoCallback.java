package com.vallevel.activity.zoom;

import com.vallevel.core.BaseHelper;

/**
 * Choice on the end screen shown after the last item. Result, offered where the session can be
 * completed, finishes it on the server and opens its results screen (the end screen comes back if
 * that fails); Exit leaves the session as the exit question does.
 */
class ScreenInfoCallback implements BaseHelper.ScreenInfoListener {
    final SessionContentV3Activity activity;

    ScreenInfoCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowResult() {
        // The first two flags match the summary's Result button; the third is false here and true
        // there.
        activity.endSession(true, true, false);
    }

    @Override
    public void onExit() {
        // Same call as the summary's Exit button.
        activity.completeQuestion(true, true, false, false);
    }
}
