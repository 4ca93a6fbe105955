/*
 * Each successful response replaces the activity's item list wholesale and rebuilds the adapter
 * from it, so the list and the menu rows keep the same order and count.
 */
package com.vallevel.activity.zoom;

import com.google.gson.reflect.TypeToken;
import com.vallevel.core.JsonResponseHandler;
import com.vallevel.domain.Question2;
import com.vallevel.standard.activity.sdk.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of GET api/app/session/{id}/Contents, the session's items (a JSON array): they become the
 * item list and the menu's rows, and the first available item opens. A failure says so.
 */
class ContentLoadCallback implements JsonResponseHandler {
    final SessionContentV3Activity activity;

    ContentLoadCallback(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body, or a parse that yields null, ends up as an empty list rather than null.
        List<Question2> items = responseBody == null ? null : SessionContentV3Activity.jsonToObjectType(
                new String(responseBody, StandardCharsets.UTF_8),
                TypeToken.getParameterized(List.class, Question2.class).getType());
        activity.questionList = items == null ? new ArrayList<Question2>() : items;
        // Clearing first keeps a repeated load from adding the rows twice.
        activity.adapter.clear();
        for (Question2 item : activity.questionList) {
            activity.adapter.add(item);
        }
        // This runs only after both questionList and the adapter hold the new items.
        activity.refreshContentList();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure, questionList and the adapter keep their previous contents.
        activity.getBaseHelper().showAlert(activity.getString(R.string.dialog_sorry),
                activity.getString(R.string.load_question_data_failed));
    }
}
