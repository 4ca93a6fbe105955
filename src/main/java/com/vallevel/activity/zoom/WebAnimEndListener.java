package com.vallevel.activity.zoom;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * End of the move to the loading layer: the page is now loaded into the web view, and its load
 * brings the page back in when it finishes.
 */
class WebAnimEndListener implements SessionContentV3Activity.AnimationEndListener {
    final SessionContentV3Activity activity;
    final WebView webView;
    final ViewGroup layout;
    final String url;

    WebAnimEndListener(SessionContentV3Activity activity, WebView webView, ViewGroup layout, String url) {
        this.activity = activity;
        this.webView = webView;
        this.layout = layout;
        this.url = url;
    }

    @Override
    public void End(boolean ended) {
        // The load starts only once the move to the loading layer has ended, so the page is not
        // seen loading.
        activity.loadWebUrl(webView, layout, url, true);
    }
}
