package com.vallevel.activity.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/**
 * A view that takes no room and no touch, added beside a web view in its layout to hold it.
 */
public class DoubleClickWebView extends View {
    private WebView webView;

    public DoubleClickWebView(Context context) {
        super(context);
        // GONE makes the view take no space and receive no touches. The web view is only held.
        setVisibility(GONE);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
