/*
 * Forwards each helper to the FileUtils method that does the work, under the names the session
 * screen uses. The three window methods match DialogUtils: setNotFocusable goes before the dialog
 * is shown, and hideSystemUi then clearNotFocusable go after it.
 */
package com.vallevel.core;

import android.content.Context;
import android.graphics.Point;
import android.view.Window;

import java.util.List;

import cz.msebera.android.httpclient.cookie.Cookie;

/**
 * The session screen's common helpers under the names it calls them by; each is FileUtils's.
 */
public class CommonUtils {

    public static Point getScreenSize(Context context) {
        return FileUtils.getScreenSize(context);
    }

    public static String getLocalizedString(int resId, Context context) {
        return FileUtils.getLocalizedString(resId, context);
    }

    /**
     * The callback is handed straight to FileUtils, which decides when it is called.
     */
    public static void syncCookies(Context context, List<Cookie> cookies, FileUtils.SyncCallback done) {
        FileUtils.syncCookies(context, cookies, done);
    }

    public static void setNotFocusable(Window window) {
        FileUtils.prepareDialogWindow(window);
    }

    public static void hideSystemUi(Window window) {
        FileUtils.hideSystemBars(window);
    }

    public static void clearNotFocusable(Window window) {
        FileUtils.clearDialogWindowFlags(window);
    }
}
