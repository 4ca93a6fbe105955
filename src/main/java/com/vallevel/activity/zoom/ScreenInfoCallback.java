package com.vallevel.activity.zoom;

import com.vallevel.api.ActivityStart;
import com.vallevel.core.BaseHelper;

/**
 * Choice on the end screen shown after the last item. Finish ends the session on the server (the
 * end screen comes back if that fails); Result opens the session's results screen.
 */
class ScreenInfoCallback implements BaseHelper.ScreenInfoListener {
    final SessionContentV3Activity activity;

    ScreenInfoCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.endSession(true, true, false);
    }

    @Override
    public void onShowResult() {
        ActivityStart.StartSessionResultsActivity(activity, activity.mySessionId, activity.userInfo.getId(), activity.portrait);
    }
}
