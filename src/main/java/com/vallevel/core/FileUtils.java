package com.vallevel.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.vallevel.api.EQLHelper;

import java.io.File;

/**
 * The app's local folders, under its files and cache dirs.
 */
public class FileUtils {

    public static String getSessionCachePath(Context context) {
        return new File(context.getCacheDir(), "session").getPath();
    }

    public static String getDownloadPath(Context context) {
        return new File(context.getFilesDir(), "download").getPath();
    }

    public static String getContentPath(Context context) {
        return new File(context.getFilesDir(), "content").getPath();
    }

    public static String getTempPath(Context context) {
        return new File(context.getCacheDir(), "temp").getPath();
    }

    public static String getStoragePath() {
        return new File(EQLApplication.getInstance().getFilesDir(), "storage").getPath();
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The string in the screen's language (the context carries it).
     */
    public static String getLocalizedString(int resId, Context context) {
        return context.getString(resId);
    }

    // ---- login screens

    /**
     * The remembered remember-me choice; the given default while no login is remembered.
     */
    public static boolean getRememberMe(Context context, boolean defaultValue) {
        return TextUtils.isEmpty(EQLHelper.getRememberUserName()) ? defaultValue : EQLHelper.IsRemember();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Drops the files cached for the sessions of an earlier login.
     */
    public static void resetLocalCache(Context context) {
        deleteRecursively(new File(getSessionCachePath(context)));
    }

    // ---- offline data

    // ---- session screen
}
