package com.vallevel.activity.zoom;

import android.view.View;

import com.vallevel.core.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of GET api/Session/record/{id}/delete for an uploaded picture: the activity removes the
 * picture of the slot once the server has, or says that it could not.
 */
class DeleteRecordCallback implements JsonResponseHandler {
    final SessionContentV3Activity activity;
    /**
     * Kept from the request, so the result lands on the slot that asked.
     */
    final View slot;

    DeleteRecordCallback(SessionContentV3Activity activity, View slot) {
        this.activity = activity;
        this.slot = slot;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is not read; any success status counts as deleted.
        activity.onOfflineDeleted(true, slot);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.onOfflineDeleted(false, slot);
    }
}
