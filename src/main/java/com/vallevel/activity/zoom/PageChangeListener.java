package com.vallevel.activity.zoom;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

/**
 * Page change in the PDF view: the activity keeps the page shown and the page count.
 */
class PageChangeListener implements OnPageChangeListener {
    final SessionContentV3Activity activity;

    PageChangeListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Pages count from 0, as the PDF view reports them; PdfLoadListener sets 0 again on each
        // load.
        activity.pageNumber = page;
        activity.pageCount = pageCount;
    }
}
