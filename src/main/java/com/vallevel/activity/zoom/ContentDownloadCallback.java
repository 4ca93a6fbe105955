package com.vallevel.activity.zoom;

import com.vallevel.core.ContentService;

import java.io.File;

/**
 * Progress and outcome of downloadContent's fetch: progress goes on to the caller's callback, and
 * the outcome, true only with the file in place, into the result slot that downloadContent reads.
 */
class ContentDownloadCallback implements ContentService.DownloadListener {
    final SessionContentV3Activity activity;
    final File file;
    /**
     * Holds one value so that the callback can hand the outcome back to downloadContent; only
     * index 0 is used.
     */
    final boolean[] result;
    final SessionContentV3Activity.ProgressCallback progressCallback;

    ContentDownloadCallback(SessionContentV3Activity activity, File file, boolean[] result,
                            SessionContentV3Activity.ProgressCallback progressCallback) {
        this.activity = activity;
        this.file = file;
        this.result = result;
        this.progressCallback = progressCallback;
    }

    @Override
    public void onProgress(int percent) {
        progressCallback.onProgress(percent);
    }

    @Override
    public void onComplete(boolean success) {
        // A reported success with no file on disk still counts as a failure.
        result[0] = success && file.exists();
    }
}
