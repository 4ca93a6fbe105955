package com.vallevel.core;

import android.app.Activity;
import android.view.View;

/**
 * Keeps a screen's header view and its title; a callback hears of the header's actions. The Me
 * page attaches its header with no title and no callback, so nothing more is needed here.
 */
public class ViewHelper {

    public interface Callback {
    }

    final Activity activity;
    Callback callback;
    View header;
    String title;

    public ViewHelper(Activity activity, boolean flag) {
        this.activity = activity;
    }

    /**
     * The callback may stay null, as it does for the Me page.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * A later call replaces the header and the title; the title may be null.
     */
    public void attach(View header, String title) {
        this.header = header;
        this.title = title;
    }
}
