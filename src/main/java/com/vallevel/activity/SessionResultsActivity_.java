/*
 * Fills the results screen's session and student fields from the launching intent, then runs the
 * base screen's setup; intent(...) returns a builder that starts this subclass.
 */
package com.vallevel.activity;

import android.content.Context;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Runtime subclass of the results screen: takes the session and the student (extras sessionId,
 * userId, isPortrait) from its intent.
 */
public final class SessionResultsActivity_ extends SessionResultsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that the base screen's setup already sees
        // sessionId and userId. With no extras, both fields stay as they were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            sessionId = extras_.getString("sessionId");
            userId = extras_.getString("userId");
        }
        super.onCreate(savedInstanceState);
    }

    public static SessionResultsActivity_.IntentBuilder_ intent(Context context) {
        return new SessionResultsActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SessionResultsActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, SessionResultsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }
    }
}
