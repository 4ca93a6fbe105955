package com.vallevel.activity;

import com.vallevel.standard.activity.sdk.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;

import com.vallevel.core.JsonResponseHandler;

/**
 * Reports the outcome of deleting an offline session through the fragment held by the listener.
 * Both callbacks hide the loading indicator first; only success also removes the session from the
 * fragment by id before showing its message.
 */
class OfflineDeleteResponseHandler implements JsonResponseHandler
{
    final String sessionId;
    final OfflineDeleteListener listener;
    OfflineDeleteResponseHandler(OfflineDeleteListener listener, String sessionId)
    {
        this.listener = listener;
        this.sessionId = sessionId;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) throws JSONException {
        listener.fragment.getBaseHelper().hideLoading();
        listener.fragment.showMessage(listener.fragment.getResources().getString(R.string.offline_delete_failed));
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        listener.fragment.getBaseHelper().hideLoading();
        // The id passed to the constructor selects which session is removed.
        listener.fragment.removeOfflineSession(sessionId);
        listener.fragment.showMessage(listener.fragment.getResources().getString(R.string.offline_delete_success));
    }
}
