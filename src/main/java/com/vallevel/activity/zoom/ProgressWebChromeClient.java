package com.vallevel.activity.zoom;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Load progress of one web view of a pane ("main" or "sub"): the pane's progress bar follows the
 * view the pane shows, and hides at 100; its off-screen twin loads without it.
 */
class ProgressWebChromeClient extends WebChromeClient {
    final SessionContentV3Activity activity;
    final String key;
    final ProgressBar progressBar;

    ProgressWebChromeClient(SessionContentV3Activity activity, String key, ProgressBar progressBar) {
        this.activity = activity;
        this.key = key;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress from a view that isWebViewReady rejects is dropped, so the off-screen twin
        // never moves the pane's bar.
        if (activity.isWebViewReady(view)) {
            // Logged as key and percent, for example "main_40" for the main pane at 40.
            Log.d("web_view_progress", key + "_" + newProgress);
            activity.setProgressBar(progressBar, newProgress);
        }
    }
}
