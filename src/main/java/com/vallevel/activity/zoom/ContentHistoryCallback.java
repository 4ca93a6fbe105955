/*
 * Each history response ends in exactly one call to the waiting ResultCallback2, Failed or
 * Success. The only state it changes is the answered flag of the matching entry in the activity's
 * questionList.
 */
package com.vallevel.activity.zoom;

import com.vallevel.core.JsonResponseHandler;
import com.vallevel.domain.Question2;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of GET .../content/{id}/history, the student's earlier answers to one item (a JSON
 * array): an item with any is marked answered, then the caller's callback is told.
 */
class ContentHistoryCallback implements JsonResponseHandler {
    final SessionContentV3Activity activity;
    final String questionId;
    final SessionContentV3Activity.ResultCallback2 callback;

    ContentHistoryCallback(SessionContentV3Activity activity, String questionId,
                           SessionContentV3Activity.ResultCallback2 callback) {
        this.activity = activity;
        this.questionId = questionId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // A null body makes the String constructor throw NullPointerException, which the
            // RuntimeException catch turns into Failed, like malformed JSON.
            JSONArray history = new JSONArray(new String(responseBody, StandardCharsets.UTF_8));
            Question2 question = Question2.findQuestion(activity.questionList, questionId);
            // An empty array or an unknown id leaves the flag as it was; this code never sets it
            // back to false.
            if (question != null && history.length() > 0) {
                question.setAnswered(Boolean.TRUE);
            }
        } catch (JSONException | RuntimeException e) {
            callback.Failed();
            // The return keeps Success from also running after Failed.
            return;
        }
        callback.Success();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        callback.Failed();
    }
}
