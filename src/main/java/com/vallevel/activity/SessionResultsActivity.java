package com.vallevel.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.vallevel.api.EQLHelper;
import com.vallevel.core.BaseActivity;

/**
 * A student's results of a session: the server's results page, shown in a web view.
 */
public class SessionResultsActivity extends BaseActivity {
    String sessionId;
    String userId;
    WebView resultsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultsView = new WebView(this);
        setContentView(resultsView);
        // The base URL is followed directly by api/session/<sessionId>/student/<userId>/results,
        // so the base must end with a slash.
        resultsView.loadUrl(String.format("%1$sapi/session/%2$s/student/%3$s/results", EQLHelper.getBaseUrl(), sessionId, userId));
    }
}
