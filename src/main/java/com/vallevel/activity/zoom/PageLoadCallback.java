package com.vallevel.activity.zoom;

import com.vallevel.core.ContentService;
import com.vallevel.standard.activity.sdk.R;

/**
 * Outcome of fetching a page through the content service: a fetched page is shown in the active
 * pane; a failure is said.
 */
class PageLoadCallback implements ContentService.PageCallback {
    final SessionContentV3Activity activity;
    final String pageUrl;

    PageLoadCallback(SessionContentV3Activity activity, String pageUrl) {
        this.activity = activity;
        this.pageUrl = pageUrl;
    }

    @Override
    public void onPageLoaded(boolean success) {
        if (success) {
            // Uses whatever web view is current when the fetch finishes, not the one current when
            // it started.
            activity.loadPageOnUi(activity.getCurrentWebView(), null, pageUrl, true, false);
        } else {
            // On failure nothing in the pane changes; only the message appears.
            activity.showMessage(activity.getString(R.string.load_question_data_failed));
        }
    }
}
