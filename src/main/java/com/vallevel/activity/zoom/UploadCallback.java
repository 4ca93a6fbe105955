package com.vallevel.activity.zoom;

import com.vallevel.core.ContentService;

import java.io.File;

/**
 * Outcome of saving a linked file to the Downloads folder: the activity says whether it worked
 * and opens the file, or removes what was left of it.
 */
class UploadCallback implements ContentService.DownloadListener {
    final SessionContentV3Activity activity;
    final File file;
    final File target;

    UploadCallback(SessionContentV3Activity activity, File file, File target) {
        this.activity = activity;
        this.file = file;
        this.target = target;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onComplete(boolean success) {
        // A reported success also needs file to exist on disk. The outcome is reported for target.
        activity.onFileDownloaded(target, success && file.exists());
    }
}
