package com.vallevel.core;

import android.view.Window;

/**
 * Keeps a dialog in the screen's full-screen mode, under the names the session screen calls;
 * each is FileUtils's.
 */
public class DialogUtils {

    /**
     * Before show: the window takes no focus yet.
     */
    public static void setDialogLayout(Window window) {
        // The names do not tell the step. Call setDialogLayout before show(), then setDialogFlags,
        // then setDialogSize, so the bars are hidden while the window still takes no focus.
        FileUtils.prepareDialogWindow(window);
    }

    /**
     * After show: the system bars stay hidden.
     */
    public static void setDialogFlags(Window window) {
        FileUtils.hideSystemBars(window);
    }

    /**
     * After show: the window takes focus again.
     */
    public static void setDialogSize(Window window) {
        FileUtils.clearDialogWindowFlags(window);
    }
}
