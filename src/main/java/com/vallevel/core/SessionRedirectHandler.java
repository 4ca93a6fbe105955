/*
 * Lets a download follow redirects only when the session allows it. The flag is fixed at
 * construction, and the library's own redirect test runs only when the flag is set.
 */
package com.vallevel.core;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.impl.client.DefaultRedirectHandler;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Follows a download's redirects (a file served from another address) when allowed.
 */
public class SessionRedirectHandler extends DefaultRedirectHandler {
    final boolean allowRedirects;

    public SessionRedirectHandler(boolean allowRedirects) {
        this.allowRedirects = allowRedirects;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        // With the flag false, the response is never examined and no redirect is followed,
        // whatever its status.
        return allowRedirects && super.isRedirectRequested(response, context);
    }
}
