package com.vallevel.activity;

import com.vallevel.activity.zoom.SessionContentV3Activity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

import com.vallevel.core.JsonResponseHandler;

/**
 * Relays the result of a session content request to a callback. On success the activity is first
 * asked to send its message for the stored session id, and only then is the callback told of
 * success; on failure only the callback is told.
 */
class SessionContentResponseHandler implements JsonResponseHandler
{
    final SessionContentV3Activity sessionActivity;
    final String sessionId;
    final SessionContentV3Activity.ResultCallback2 callback;
    SessionContentResponseHandler(SessionContentV3Activity sessionActivity, String sessionId, SessionContentV3Activity.ResultCallback2 callback)
    {
        this.sessionActivity = sessionActivity;
        this.sessionId = sessionId;
        this.callback = callback;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) throws JSONException {
        callback.Failed();
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        sessionActivity.sendMessageIfReady(sessionId);
        callback.Success();
    }
}
