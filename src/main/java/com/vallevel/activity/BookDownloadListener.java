package com.vallevel.activity;

import com.vallevel.core.ContentService;

import java.io.File;

/**
 * Outcome of bringing an e-book from the server: the reader opens it, or says that it failed.
 */
class BookDownloadListener implements ContentService.DownloadListener {
    final EPubActivity activity;
    final File book;

    BookDownloadListener(EPubActivity activity, File book) {
        this.activity = activity;
        this.book = book;
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onComplete(boolean success) {
        // Called on failure too; showBook gets success and decides what to show.
        activity.showBook(book, success);
    }
}
