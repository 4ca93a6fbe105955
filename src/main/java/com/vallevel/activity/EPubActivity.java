package com.vallevel.activity;

import android.os.Bundle;

import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;

/**
 * The e-book reader that a session's EPUB document opens in (its reading itself is the e-book
 * issue's). While it is open the application knows it, so that the session screen can close the
 * book when it moves on.
 */
public class EPubActivity extends BaseActivity {
    String url;
    String fileName;
    String fileNamePrefix;
    boolean isPortrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EQLApplication.getInstance().setEPubActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (EQLApplication.getInstance().getEPubActivity() == this) {
            EQLApplication.getInstance().setEPubActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Closes the book and its reader.
     */
    public void closeBook(Object book, boolean finishReader) {
        if (finishReader) {
            finish();
        }
    }
}
