package com.vallevel.activity;

import android.app.Activity;
import android.view.View;

import com.vallevel.api.EQLHelper;
import com.vallevel.core.EQLApplication;

/**
 * Logs out: ends the login and opens a fresh login screen in place of the old ones.
 */
class MeLogoutClickListener implements View.OnClickListener {
    final MeFragment fragment;

    MeLogoutClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        // A fragment that has left its activity has nothing to log out from, so the click is
        // dropped.
        if (activity == null) {
            return;
        }
        EQLApplication app = EQLApplication.getInstance();
        // The remembered login stays when the app asks for it; otherwise it is forgotten.
        if (!app.isLogoutNotCancelRememberMe()) {
            EQLHelper.RememberUserLoginInfo(activity, "", "", "", "", false);
        }
        // The session and cookies are cleared before the login screen starts, so it never sees the
        // old login.
        app.setSessionInfo(null);
        EQLHelper.resetMyCookieStore(activity);
        EQLHelper.finishStartActivities();
        // The new login screen starts before this activity finishes, so the task is not left
        // without a screen.
        app.getLoginIntentBuilder(activity).start();
        activity.finish();
    }
}
