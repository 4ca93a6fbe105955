package com.vallevel.activity.zoom;

import com.vallevel.core.JsonResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of POST api/session/{id}/student/{uid}/end: the activity finishes, shows the results or
 * brings back the summary or end screen, as the request's flags ask.
 */
class EndSessionCallback implements JsonResponseHandler {
    final SessionContentV3Activity activity;
    /**
     * The three flags are fixed when the request goes out and come back unchanged with the
     * outcome.
     */
    final boolean shouldFinish;
    final boolean sessionEnded;
    final boolean showResults;

    EndSessionCallback(SessionContentV3Activity activity, boolean shouldFinish, boolean sessionEnded,
                       boolean showResults) {
        this.activity = activity;
        this.shouldFinish = shouldFinish;
        this.sessionEnded = sessionEnded;
        this.showResults = showResults;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.onSubmitResult(shouldFinish, sessionEnded, true, showResults);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed request still reaches onSubmitResult with the same flags; only the third
        // argument differs.
        activity.onSubmitResult(shouldFinish, sessionEnded, false, showResults);
    }
}
