package com.vallevel.core;

import android.app.Activity;
import android.app.Fragment;

import com.vallevel.api.EQLHelper;
import com.zalriro.standard.R;

/**
 * Base of the framework's fragments. The generated subclass calls afterViews() once the views are
 * bound, which runs the fragment's InitImpl().
 */
public class BaseFragment extends Fragment {

    private Helper baseHelper;

    public void afterViews() {
        InitImpl();
    }

    public void InitImpl() {
    }

    /**
     * Called when the app goes online or offline.
     */
    public void offlineStatusChange() {
    }

    /**
     * Created on first use, while the fragment is attached; it keeps that activity.
     */
    public Helper getBaseHelper() {
        if (baseHelper == null) {
            baseHelper = new Helper(getActivity());
        }
        return baseHelper;
    }

    public static class Helper {
        final Activity activity;
        public final ClickGuard clickGuard = new ClickGuard();
        public final Settings settings = new Settings();

        Helper(Activity activity) {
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
    }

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
    }

    public static class Settings {
        /**
         * The host screen returns RESULT_OK after a change to the remembered login, so that the
         * login screen that opened it reloads the remembered fields.
         */
        public boolean shouldReturnResult() {
            return true;
        }
    }
}
