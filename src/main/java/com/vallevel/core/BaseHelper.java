package com.vallevel.core;

import android.app.Activity;

import com.vallevel.api.EQLHelper;
import com.zalriro.standard.R;

/**
 * The screen helpers that a framework activity or fragment reaches through getBaseHelper():
 * dialogs, progress, toasts, the click guard, the remembered login and the screen's settings.
 * It keeps the activity it was created for.
 */
public class BaseHelper {
    final Activity activity;
    public final ClickGuard clickGuard = new ClickGuard();
    public final Settings settings = new Settings();

    public BaseHelper(Activity activity) {
        this.activity = activity;
    }

    public void showMessageDialog(String title, String msg) {
        EQLHelper.showAlertDialog(activity, title, msg);
    }

    /**
     * The last argument is true to forget the login, false to remember it for the next start.
     */
    public void saveLoginInfo(String userName, String password, String schoolId, String role, boolean forget) {
        EQLHelper.RememberUserLoginInfo(activity, userName, password, schoolId, role, !forget);
    }

    public void showLoading() {
        EQLHelper.showProgress(activity, "", activity.getString(R.string.action_waiting));
    }

    public void hideLoading() {
        EQLHelper.dismissProgress(activity);
    }

    public void showToast(String msg, int duration) {
        EQLHelper.showToast(activity, msg, duration);
    }

    // ---- members for the login screens

    // ---- members for the offline data

    // ---- members for the session screen

    /**
     * Drops a second click on the same view within a second.
     */
    public static class ClickGuard {
        int lastId;
        long lastTime;

        public boolean isRepeatClick(int id) {
            long now = System.currentTimeMillis();
            boolean repeat = id == lastId && now - lastTime < 1000;
            lastId = id;
            lastTime = now;
            return repeat;
        }

        // ---- click guard: login screens

        // ---- click guard: session screen
    }

    public static class Settings {
        /**
         * The host screen returns RESULT_OK after a change to the remembered login, so that the
         * login screen that opened it reloads the remembered fields.
         */
        public boolean shouldReturnResult() {
            return true;
        }

        // ---- settings: login screens
    }
}
