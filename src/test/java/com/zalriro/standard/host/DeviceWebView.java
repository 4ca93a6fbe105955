package com.zalriro.standard.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web view as a device's behaves for the address it shows: a javascript: address runs a script
 * in the page (here there is no page to run it in) and leaves the page where it is, rather than
 * being taken as the page's new address. It counts the pages it loads.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
    int loads;

    /** How many pages the view has loaded (a reload counts again). */
    public int getLoads() {
        return loads;
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            return;
        }
        loads++;
        super.loadUrl(url);
    }
}
