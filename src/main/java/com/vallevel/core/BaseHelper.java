package com.vallevel.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vallevel.api.EQLHelper;
import com.zalriro.standard.R;

import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen helpers that a framework activity or fragment reaches through getBaseHelper():
 * dialogs, progress, toasts, the click guard, the remembered login and the screen's settings.
 * It keeps the activity it was created for.
 */
public class BaseHelper {
    final Activity activity;
    /**
     * clickFilter is this same object, so a click checked through either name blocks a repeat
     * through the other.
     */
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
        // Inverted here: forget true passes false to RememberUserLoginInfo.
        EQLHelper.RememberUserLoginInfo(activity, userName, password, schoolId, role, !forget);
    }

    public void showLoading() {
        showLoading("", activity.getString(R.string.action_waiting));
    }

    public void hideLoading() {
        EQLHelper.dismissProgress(activity);
    }

    public void showToast(String msg, int duration) {
        EQLHelper.showToast(activity, msg, duration);
    }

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
        showLoading(title, msg);
    }

    public void showLoadingDialog() {
        showLoading();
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

    /**
     * Pictures from the server (a school's logo, say), through the app's image loader.
     */
    public final PictureLoader imageLoader = new PictureLoader();

    public class PictureLoader {
        /**
         * Loads the picture at url (a path on the server, or a full address) on the app's
         * background executor, through the image loader and its caches, and hands it to the
         * listener on the UI thread: complete with the picture, or failed.
         */
        public void load(String url, final ImageLoadingListener listener) {
            final String uri = FileUtils.toImageUri(url);
            // Empty id and serial with no delay: the task starts at once, queued behind no other.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                @Override
                public void execute() {
                    // loadImageSync blocks, hence the background task. A null picture means the
                    // load failed.
                    final Bitmap picture = EQLApplication.getInstance().getImageLoader(activity).loadImageSync(uri);
                    // The listener may touch views, so it runs on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (picture != null) {
                                listener.onLoadingComplete(uri, null, picture);
                            } else {
                                // No view is passed to either callback, so the listener must not
                                // use that argument.
                                listener.onLoadingFailed(uri, null, new FailReason(FailReason.FailType.UNKNOWN, null));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Requests to the app's server through the app's own client (its cookies, its threads).
     */
    public final AsyncHttpHelper httpClient = new AsyncHttpHelper(EQLHelper.client);
    /**
     * The server the screen's content and pages come from; the session screen sets it for its
     * online or offline environment.
     */
    public String baseUrl = EQLHelper.getBaseUrl();
    /**
     * The server that answers and recordings go to, and its API: the app's server setting.
     */
    public final String serverUrl = EQLHelper.getBaseUrl();
    /**
     * serverUrl and apiUrl are read once, when the helper is made; a later change of the server
     * setting reaches only a new helper. baseUrl can be reassigned.
     */
    public final String apiUrl = EQLHelper.getBaseUrl();
    public final Toolbar toolbar = new Toolbar();
    /**
     * Ids of the screen's views that stay disabled, once applyLockedViews has run.
     */
    public final List<Integer> lockedViews = new ArrayList<>();
    /**
     * Only the most recent dialog; one shown earlier is no longer reached by dismissDialogs.
     */
    AlertDialog shownDialog;

    /**
     * What the end of a session offers: its results (which complete it), or leaving it.
     */
    public interface ScreenInfoListener {
        void onShowResult();

        void onExit();
    }

    /**
     * Hears that the student cancelled a waiting dialog.
     */
    public interface LoadingDialogListener {
        void onCancel();
    }

    /**
     * The screen's tool views, by id.
     */
    public class Toolbar {
        public void disable(Integer id) {
            // An id not in the current layout is ignored. A disabled view is dimmed to 0.6 so it
            // looks disabled.
            View view = activity.findViewById(id);
            if (view != null) {
                view.setEnabled(false);
                view.setAlpha(0.6f);
            }
        }
    }

    public void toast(String msg, int duration) {
        showToast(msg, duration);
    }

    public void showAlert(String title, String msg) {
        showMessageDialog(title, msg);
    }

    public void showMessage(String title, String msg) {
        showMessageDialog(title, msg);
    }

    public String getLocalizedString(int resId) {
        return FileUtils.getLocalizedString(resId, activity);
    }

    public void showEmptyMessage() {
        showToast(activity.getString(R.string.session_content_empty), Toast.LENGTH_LONG);
    }

    public void showConfirmDialog(String title, String msg, String okText, String cancelText,
                                  DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        showConfirmDialog(title, msg, okText, cancelText, onOk, onCancel, false);
    }

    /**
     * A dialog with a positive and a negative button; a null listener only closes it.
     */
    public void showConfirmDialog(String title, String msg, String okText, String cancelText,
                                  DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel,
                                  boolean cancelable) {
        // No dialog on a finishing activity; shownDialog then keeps the earlier one.
        if (activity.isFinishing()) {
            return;
        }
        shownDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(okText, onOk).setNegativeButton(cancelText, onCancel)
                .setCancelable(cancelable).show();
    }

    public void showDialog(String title, String msg, String okText, String cancelText,
                           DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        showConfirmDialog(title, msg, okText, cancelText, onOk, onCancel);
    }

    public void showDialog(String title, String msg, String okText, String cancelText,
                           DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel,
                           boolean cancelable) {
        showConfirmDialog(title, msg, okText, cancelText, onOk, onCancel, cancelable);
    }

    /**
     * A waiting dialog, as showLoading.
     */
    public void showDialog(String title, String msg) {
        showLoading(title, msg);
    }

    public void showLoading(String title, String msg) {
        EQLHelper.showProgress(activity, title, msg);
    }

    public void showProgress(String title, String msg) {
        showLoading(title, msg);
    }

    /**
     * A waiting dialog that the student may cancel (back), which the listener hears.
     */
    public void showLoadingDialog(String title, String msg, boolean landscape, boolean portrait,
                                  ViewGroup.LayoutParams contentParams, int headHeight,
                                  final LoadingDialogListener listener) {
        // Closes the plain waiting dialog first so that two are not stacked.
        hideLoading();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // Back cancels it and calls listener.onCancel, so listener must not be null.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel();
            }
        });
        dialog.show();
        // Kept so that dismissDialogs can close it.
        shownDialog = dialog;
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    public void dismissDialog() {
        hideLoading();
    }

    /**
     * Closes the waiting dialog and the last dialog shown.
     */
    public void dismissDialogs() {
        hideLoading();
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.dismiss();
        }
        // Cleared even when the dialog was already gone.
        shownDialog = null;
    }

    /**
     * Drops the screen's requests still under way.
     */
    public void cancelRequests() {
        // Cancels only requests the shared client started with this activity as their context.
        // True interrupts those already running.
        EQLHelper.client.cancelRequests(activity, true);
    }

    /**
     * Asks other apps playing sound (music) to pause while the session plays its own.
     */
    public void stopAudio() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A transient gain makes other players pause rather than stop. With no listener, the app
        // hears no later change of focus.
        audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * Disables the locked views.
     */
    public void applyLockedViews() {
        for (Integer id : lockedViews) {
            toolbar.disable(id);
        }
    }

    /**
     * The end of a session: the student leaves it, looks at its results (when the session shows
     * them), or stays.
     */
    public void sendScreenInfo(boolean landscape, boolean portrait, ViewGroup.LayoutParams contentParams,
                               int headHeight, boolean showResult, final ScreenInfoListener listener) {
        // Closes the waiting dialog so that it does not cover the end dialog.
        hideLoading();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.session_content_end_title).setMessage(R.string.session_content_end_message)
                .setPositiveButton(R.string.session_content_end_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton(R.string.session_content_end_stay, null);
        // The results button is added only when showResult is true.
        if (showResult) {
            builder.setNeutralButton(R.string.session_content_end_results, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onShowResult();
                }
            });
        }
        // The builder is made anyway, but it is never shown on a finishing activity.
        if (!activity.isFinishing()) {
            shownDialog = builder.show();
        }
    }

    /**
     * Drops a second click on the same view within a second.
     */
    public static class ClickGuard {
        int lastId;
        long lastTime;

        public boolean isRepeatClick(int id) {
            return isClickBlocked(id, 1000);
        }

        /**
         * A key made of several parts (a grid's id and a cell, say), guarded like an id.
         */
        public boolean isRepeatClick(String key) {
            // Equal strings always guard as one view. Different keys with the same hashCode do
            // too.
            return isRepeatClick(key.hashCode());
        }

        /**
         * True for a click on the same view within interval ms of the last one.
         */
        public boolean isClickBlocked(int id, int interval) {
            // The last id and time update even on a blocked click. Clicks at 0, 800 and 1600 ms on
            // one view are all blocked after the first; a click on another view resets the guard.
            long now = System.currentTimeMillis();
            boolean repeat = id == lastId && now - lastTime < interval;
            lastId = id;
            lastTime = now;
            return repeat;
        }

        public boolean isRepeated(int id) {
            return isRepeatClick(id);
        }

        public boolean isRepeatedClick(Integer id) {
            return isRepeatClick(id);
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

        /**
         * The session-code screen closes with RESULT_OK on its confirm, so that the login screen
         * that opened it shows the server settings; not while the app works offline.
         */
        public boolean shouldFinishOnConfirm() {
            // In offline mode the session-code screen stays open after its confirm.
            return !EQLApplication.getInstance().isOfflineMode();
        }
    }
}
