package com.vallevel.activity.zoom;

import com.vallevel.core.JsonResponseHandler;
import com.vallevel.domain.Content;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of POST api/answer: the saved answer (a Content) goes to onAnswerSubmitted with the
 * correctness worked out before sending (null when the page judges it itself).
 */
class AnswerSubmitCallback implements JsonResponseHandler {
    final SessionContentV3Activity activity;
    final Boolean isCorrect;

    AnswerSubmitCallback(SessionContentV3Activity activity, Boolean isCorrect) {
        this.activity = activity;
        this.isCorrect = isCorrect;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A missing body still counts as saved: onAnswerSubmitted gets true with a null Content,
        // so it must accept null.
        Content response = responseBody == null ? null
                : SessionContentV3Activity.jsonToObject(new String(responseBody, StandardCharsets.UTF_8),
                        Content.class);
        activity.onAnswerSubmitted(true, response, isCorrect);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Failure passes the same isCorrect as success, so only the first flag tells the two
        // outcomes apart.
        activity.onAnswerSubmitted(false, null, isCorrect);
    }
}
