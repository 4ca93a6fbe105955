package com.vallevel.activity;

import android.content.Context;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * Runtime subclass of the e-book reader: takes the book's extras (url, fileName, fileNamePrefix,
 * isPortrait) from its intent.
 */
public final class EPubActivity_ extends EPubActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            url = extras_.getString("url");
            fileName = extras_.getString("fileName");
            fileNamePrefix = extras_.getString("fileNamePrefix");
            isPortrait = extras_.getBoolean("isPortrait");
        }
    }

    public static EPubActivity_.IntentBuilder_ intent(Context context) {
        return new EPubActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<EPubActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, EPubActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }
    }
}
