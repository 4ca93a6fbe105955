package com.vallevel.activity.zoom;

import com.vallevel.core.JsonResponseHandler;
import com.vallevel.domain.Recording;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of POST api/Session/addRecord for one picture of the submit queue: the saved record (a
 * Recording) gives the picture its id and server path; a failed picture keeps none, which counts
 * it as failed. Either way the next picture is compressed and sent.
 */
class UploadResultCallback implements JsonResponseHandler {
    final SessionContentV3Activity activity;
    final int position;

    UploadResultCallback(SessionContentV3Activity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body leaves saved null, so the picture keeps no id, just as on failure.
        Recording saved = responseBody == null ? null
                : SessionContentV3Activity.jsonToObject(new String(responseBody, StandardCharsets.UTF_8),
                        Recording.class);
        if (saved != null) {
            // position indexes imageViews, and the slot's tag holds the Recording that was sent.
            Recording picture = (Recording) activity.imageViews.get(position).getTag();
            picture.setId(saved.getId());
            // When the server path is missing, the local path stays.
            if (saved.getUrl() != null) {
                picture.setUrl(saved.getUrl());
            }
        }
        // Called on success and failure alike, so one bad picture does not stop the queue.
        activity.showNext(position);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.showNext(position);
    }
}
