package com.vallevel.activity.zoom;

import com.vallevel.core.JsonResponseHandler;
import com.vallevel.standard.activity.sdk.R;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of POST .../content/{cid}/student/{uid}/record with the recorded audio: success marks the
 * item submitted; a failure says so and gives the record buttons back.
 */
class SoundSubmitHandler implements JsonResponseHandler {
    final SessionContentV3Activity activity;

    SoundSubmitHandler(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is not read; the answer alone marks the item submitted.
        activity.onSoundSubmitSuccess();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The record buttons come back before the toast, so the student can record and submit
        // again.
        activity.refreshRecordUi();
        activity.getBaseHelper().showToast(activity.getString(R.string.sound_record_submit_failed), 0);
    }
}
