package com.vallevel.activity.zoom;

import android.util.Log;

import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.vallevel.standard.activity.sdk.R;

/**
 * A page of the PDF cannot be drawn: the student is told that the item could not be loaded.
 */
class PdfErrorListener implements OnPageErrorListener {
    final SessionContentV3Activity activity;

    PdfErrorListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageError(int page, Throwable t) {
        // Each failing page logs and toasts once, so several bad pages give several toasts.
        Log.w("session_content", "pdf page " + page, t);
        activity.showToast(activity.getString(R.string.load_question_data_failed));
    }
}
