package com.vallevel.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.folioreader.FolioReader;
import com.vallevel.api.domain.LoginUser;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.ContentService;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.FileUtils;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.UiThread;

import java.io.File;

/**
 * The e-book reader that a session's EPUB document opens in: it brings the book (url, with the
 * login's token) from the server into the user's book folder, as fileNamePrefix + fileName, and
 * opens it there in the reader. While it is open the application knows it, so that the session
 * screen can close the book when it moves on.
 */
public class EPubActivity extends BaseActivity {
    String url;
    String fileName;
    String fileNamePrefix;
    boolean isPortrait;
    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application holds this reader while it is open, so the session screen can close it;
        // onDestroy lets go of it again.
        EQLApplication.getInstance().setEPubActivity(this);
        setContentView(R.layout.activity_epub);
        ((TextView) findViewById(R.id.epubTitle)).setText(fileName);
        status = findViewById(R.id.epubStatus);
        LoginUser user = EQLApplication.getInstance().getSessionInfo().getUser();
        // The book lives at <book dir>/<user id>/<fileNamePrefix><fileName>. For example, prefix
        // "s1_" and name "b.epub" give <book dir>/<user id>/s1_b.epub.
        File book = new File(FileUtils.getBookDir(this) + File.separator + user.getId(), fileNamePrefix + fileName);
        // File.length() is 0 for a missing file as well as an empty one, so either case downloads
        // again. Any non-empty file is opened as it is.
        if (book.length() > 0) {
            showBook(book, true);
        } else {
            // The token is appended straight onto url with no separator, so url must end where the
            // token belongs.
            downloadBook(url + user.getEqlToken(), book);
        }
    }

    @Background
    void downloadBook(String address, File book) {
        new ContentService(this).download(address, book, false, new BookDownloadListener(this, book));
    }

    /**
     * Opens the book in the reader and says which, or says that it could not be had.
     */
    @UiThread
    void showBook(File book, boolean success) {
        // A book that downloaded but that the reader fails to open gets the same failure message
        // as a failed download.
        if (success && FolioReader.get().openBook(book.getPath())) {
            status.setText(getString(R.string.epub_reading, book.getPath()));
        } else {
            status.setText(R.string.session_content_file_download_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the registration only while it still points at this instance, so a newer reader
        // registered since is not dropped.
        if (EQLApplication.getInstance().getEPubActivity() == this) {
            EQLApplication.getInstance().setEPubActivity(null);
        }
        super.onDestroy();
    }

    /**
     * Closes the book and its reader.
     */
    public void closeBook(Object book, boolean finishReader) {
        // Without finishReader nothing happens and the screen stays open.
        if (finishReader) {
            finish();
        }
    }
}
