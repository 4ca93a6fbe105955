/*
 * Feeds the reader screen its extras and moves its two annotated steps onto the right threads. The
 * extras are copied into the base fields before the base onCreate reads them to name and locate
 * the book. The download is queued on the background executor, and its outcome is posted to the
 * main thread, where the status view can be touched. intent(...) builds a launch for this
 * subclass.
 */
package com.vallevel.activity;

import android.content.Context;
import android.os.Bundle;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.io.File;

/**
 * Runtime subclass of the e-book reader: takes the book's extras (url, fileName, fileNamePrefix,
 * isPortrait) from its intent, and runs the download off the UI thread and its outcome on it.
 */
public final class EPubActivity_ extends EPubActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: the base onCreate uses url, fileName and fileNamePrefix straight away.
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without extras every field keeps its default: null strings and false.
        if (extras_ != null) {
            url = extras_.getString("url");
            fileName = extras_.getString("fileName");
            fileNamePrefix = extras_.getString("fileNamePrefix");
            isPortrait = extras_.getBoolean("isPortrait");
        }
    }

    @Override
    void downloadBook(final String address, final File book) {
        // Empty id and no delay. An exception thrown by the download is handed to the thread's
        // default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EPubActivity_.super.downloadBook(address, book);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showBook(final File book, final boolean success) {
        // Posted to the main thread, so whichever thread reports the outcome, the base method
        // updates the status view there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EPubActivity_.super.showBook(book, success);
            }
        }, 0L);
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
