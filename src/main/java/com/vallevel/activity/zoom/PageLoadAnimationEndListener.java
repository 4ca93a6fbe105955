package com.vallevel.activity.zoom;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.vallevel.core.EQLApplication;

/**
 * End of the loading layer's fade-out after a page failed: the error page, in the app's language,
 * is shown in the web view with the failed address.
 */
class PageLoadAnimationEndListener implements SessionContentV3Activity.AnimationEndListener {
    final SessionContentV3Activity activity;
    final WebView webView;
    final ViewGroup layout;
    final String url;
    final boolean append;

    PageLoadAnimationEndListener(SessionContentV3Activity activity, WebView webView, ViewGroup layout, String url,
                                 boolean append) {
        this.activity = activity;
        this.webView = webView;
        this.layout = layout;
        this.url = url;
        this.append = append;
    }

    @Override
    public void End(boolean ended) {
        // The failed address is appended after "?url=", so the page name is the error page plus
        // the app's language suffix, then "?url=" and the address.
        String errorPage = String.format("file:///android_asset/loading/error%1$s.html?url=",
                EQLApplication.getInstance().getLanguageSuffix(activity));
        // Shown in the same view and layout the failed page was meant for; ended is not checked,
        // so a cut-short fade still shows it.
        activity.showWebContent(webView, layout, errorPage + url, false, append);
    }
}
