package com.vallevel.activity.zoom;

import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.vallevel.core.SessionRedirectHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/**
 * Download of one right/wrong feedback picture or sound of the session into the cache. Done or
 * failed, its address counts as handled, so that the items load once every one has come back; a
 * failed file is removed and its feedback is then left out.
 */
class DocumentResponseHandler extends FileAsyncHttpResponseHandler {
    final SessionContentV3Activity activity;
    final File target;
    final String url;
    final String name;
    final String extension;

    DocumentResponseHandler(SessionContentV3Activity activity, File target, String url,
                            SessionRedirectHandler redirectHandler, String extension, String name) {
        // The library writes the response into target itself.
        super(target);
        this.activity = activity;
        this.target = target;
        this.url = url;
        this.name = name;
        this.extension = extension;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        // Both outcomes store true for the url; the flag means handled, not loaded.
        activity.storeStatus(url, true);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        Log.w("session_content", "feedback file " + name + "." + extension + " not loaded from " + url, throwable);
        // Removed before the status is stored, so whatever runs once every address is handled
        // finds no broken file.
        target.delete();
        activity.storeStatus(url, true);
    }
}
