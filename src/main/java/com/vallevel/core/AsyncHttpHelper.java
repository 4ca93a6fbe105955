package com.vallevel.core;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.vallevel.api.EQLHelper;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.protocol.ClientContext;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

/**
 * The session screen's requests to the app's server, through an android-async-http client; each
 * answer goes to a JsonResponseHandler on the thread that made the request. A helper made for a
 * context has its own client (its own headers, timeouts and redirects) on the app's request
 * threads; BaseHelper's wraps the app's own client.
 */
public class AsyncHttpHelper {
    final AsyncHttpClient client;

    public AsyncHttpHelper(Context context) {
        client = new AsyncHttpClient();
        // Shares the app client's thread pool, so these requests run on the same threads as the
        // app's own.
        client.setThreadPool(EQLHelper.client.getThreadPool());
    }

    public AsyncHttpHelper(AsyncHttpClient client) {
        this.client = client;
    }

    /**
     * The cookies of the app's login: those its client keeps.
     */
    public static CookieStore getLoginCookieStore() {
        Object store = EQLHelper.client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
        // Uses the store set on the app client's context when there is one, otherwise the inner
        // client's own. The cast requires that inner client to be a DefaultHttpClient.
        return store != null ? (CookieStore) store : ((DefaultHttpClient) EQLHelper.client.getHttpClient()).getCookieStore();
    }

    public AsyncHttpClient getClient() {
        return client;
    }

    public void setCookieStore(CookieStore cookieStore) {
        client.setCookieStore(cookieStore);
    }

    /**
     * Replaces the client's store: from then on every request of this helper sends, and saves,
     * that store's cookies.
     */
    public void setCookies(CookieStore cookieStore) {
        setCookieStore(cookieStore);
    }

    /**
     * Without auto retry a failed request is reported at once.
     */
    public void setAutoRetry(boolean retry) {
        // With retry on, a failed request is tried up to 5 more times, 1500 ms apart, before the
        // failure is reported.
        client.setMaxRetriesAndTimeout(retry ? 5 : 0, 1500);
    }

    public void setTimeout(int millis) {
        client.setTimeout(millis);
    }

    public void get(String url, JsonResponseHandler handler) {
        // Every call wraps its handler through EQLHelper.responseHandler, so all of them answer
        // the same way.
        client.get(url, EQLHelper.responseHandler(handler));
    }

    public void get(String url, RequestParams params, JsonResponseHandler handler) {
        client.get(url, params, EQLHelper.responseHandler(handler));
    }

    public void post(String url, RequestParams params, JsonResponseHandler handler) {
        client.post(url, params, EQLHelper.responseHandler(handler));
    }

    public void post(Context context, String url, HttpEntity entity, String contentType, JsonResponseHandler handler) {
        client.post(context, url, entity, contentType, EQLHelper.responseHandler(handler));
    }

    public void postJson(Context context, String url, HttpEntity entity, String contentType, JsonResponseHandler handler) {
        // Plain post: the body is sent with whatever content type is given.
        post(context, url, entity, contentType, handler);
    }
}
