package com.vallevel.core;

import org.json.JSONException;

import cz.msebera.android.httpclient.Header;

/**
 * What a request made through EQLHelper reports back, on the thread that made it.
 */
public interface JsonResponseHandler {

    void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    /**
     * Declared to throw JSONException, so an implementation can parse responseBody as JSON without
     * catching it.
     */
    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) throws JSONException;
}
