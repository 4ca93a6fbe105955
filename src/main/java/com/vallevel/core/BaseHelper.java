package com.vallevel.core;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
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

    /**
     * The shared client of the calls to the app server (its timeout, say).
     */
    public final AsyncHttpClient webApi = EQLHelper.client;
    /**
     * The click guard under the name the login screen uses.
     */
    public final ClickGuard clickFilter = clickGuard;
    public final NetworkState networkState = new NetworkState();
    /**
     * The address of the server the screen works with, as last loaded.
     */
    public String serverConfig;

    public void showAlertDialog(String title, String msg) {
        showMessageDialog(title, msg);
    }

    /**
     * Tells the user the server's answer code.
     */
    public void showResultError(int code) {
        EQLHelper.checkResponseStatusCode(activity, code);
    }

    public void showWaitingDialog(String title, String msg) {
        EQLHelper.showProgress(activity, title, msg);
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    /**
     * Whether the device is on a network, and whether the server settings may be changed.
     */
    public class NetworkState {
        public boolean isOnline() {
            return EQLApplication.isNetworkAvailable(activity);
        }

        /**
         * Not while the app works offline: there is no server to set.
         */
        public boolean isSettingEnabled() {
            return !EQLApplication.getInstance().isOfflineMode();
        }
    }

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

        public boolean isRepeatedClick(int id) {
            return isRepeatClick(id);
        }

        /**
         * A key made of several parts (a grid's id and a cell, say), guarded like an id.
         */
        public boolean isRepeatClick(String key) {
            return isRepeatClick(key.hashCode());
        }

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

        /**
         * The session-code screen closes with RESULT_OK on its confirm, so that the login screen
         * that opened it shows the server settings; not while the app works offline.
         */
        public boolean shouldFinishOnConfirm() {
            return !EQLApplication.getInstance().isOfflineMode();
        }
    }
}
