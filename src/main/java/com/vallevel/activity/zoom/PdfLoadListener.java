package com.vallevel.activity.zoom;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

/**
 * PDF loaded into the PDF view: the activity keeps its page count and marks the document shown,
 * on its first page.
 */
class PdfLoadListener implements OnLoadCompleteListener {
    final SessionContentV3Activity activity;

    PdfLoadListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadComplete(int pageCount) {
        // The page number goes back to 0 on every load, so a reloaded document starts at its first
        // page.
        activity.pageCount = pageCount;
        activity.pageNumber = 0;
        activity.documentShown = true;
    }
}
