package com.vallevel.core;

import android.content.Context;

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

    // ---- offline data

    // ---- session screen
}
