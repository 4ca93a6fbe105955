package com.vallevel.activity.zoom;

import com.vallevel.core.ContentService;
import com.vallevel.standard.activity.sdk.R;

import java.io.File;

/**
 * Progress and outcome of downloading a document item into the temp folder: the progress dialog
 * follows it; at the end the dialog closes, the wait of releaseResources ends, and the document
 * opens, unless a new item is opening meanwhile. A failed file is removed and the failure said.
 */
class DocumentDownloadCallback implements ContentService.DownloadListener {
    final SessionContentV3Activity activity;
    final File file;
    final String path;

    DocumentDownloadCallback(SessionContentV3Activity activity, File file, String path) {
        this.activity = activity;
        this.file = file;
        this.path = path;
    }

    @Override
    public void onProgress(int percent) {
        activity.loadingDialog.setProgress(percent);
    }

    @Override
    public void onComplete(boolean success) {
        activity.loadingDialog.dismiss();
        // Read before isClosing is cleared: closeWaiting says whether another item began opening
        // during the download.
        boolean abandoned = activity.closeWaiting;
        activity.isClosing = false;
        if (!success) {
            // The failed file is removed so it is not left in the temp folder.
            file.delete();
            activity.showToast(activity.getString(R.string.session_content_file_download_failed));
        } else if (!abandoned) {
            activity.openContentFile(path);
        }
    }
}
