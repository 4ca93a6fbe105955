package com.vallevel.activity.zoom;

import android.content.DialogInterface;
import android.net.Uri;

import com.vallevel.standard.activity.sdk.R;

import java.io.File;

/**
 * OK of a download question. For a document item, a fresh copy of its document (from the cache or
 * the server, at the item's document address) replaces the file chosen in the Downloads folder
 * and opens; for a shared link in a page, the linked file is saved to the Downloads folder under
 * its own name and opens. The app that opens a file is chosen by its name, so the MIME type given
 * is not needed.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final SessionContentV3Activity activity;
    final String targetPath;
    final String documentName;
    final String url;

    DownloadConfirmListener(SessionContentV3Activity activity, File target, String targetPath, String mimeType,
                            String documentName) {
        this.activity = activity;
        this.targetPath = targetPath;
        this.documentName = documentName;
        // A null url marks the document case; onClick branches on it.
        this.url = null;
    }

    DownloadConfirmListener(SessionContentV3Activity activity, String url) {
        this.activity = activity;
        this.targetPath = null;
        this.documentName = null;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (url == null) {
            // The document address is read from the current item at click time, not when the
            // question was asked.
            activity.prepareContentFile(activity.currentQuestion.getDocumentUrl(), documentName, targetPath, true);
        } else {
            // The progress shows before the save starts.
            activity.getBaseHelper().showProgress("", activity.getString(R.string.action_waiting));
            // The file name is the link's last path segment; a link with no path segment gives
            // null here.
            activity.saveToDownloads(url, Uri.parse(url).getLastPathSegment());
        }
    }
}
