package com.vallevel.core;

import android.content.Context;

import com.vallevel.api.EQLHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.msebera.android.httpclient.cookie.Cookie;

/**
 * Fetches a session's files and pages from the app's server with the login's cookies. Its calls
 * block, so the screen makes them off the UI thread; release() stops a download under way.
 */
public class ContentService {

    public interface DownloadListener {
        void onProgress(int percent);

        void onComplete(boolean success);
    }

    public interface PageCallback {
        void onPageLoaded(boolean success);
    }

    final Context context;
    /**
     * Volatile so that release() from another thread is seen by the download loop.
     */
    volatile boolean released;

    public ContentService(Context context) {
        this.context = context;
    }

    /**
     * Saves the file at url (a server path or a full address) into target, telling the listener
     * the progress and the outcome; a failed or stopped download leaves no file.
     */
    public void download(String url, File target, boolean resume, DownloadListener listener) {
        // Reset at the start: a release() made before this call does not stop it, but one made
        // during the loop stops it at the next buffer.
        released = false;
        boolean success = false;
        try {
            HttpURLConnection connection = open(url);
            // -1 when the server sends no length; then no progress is reported.
            long length = connection.getContentLengthLong();
            // target must have a parent directory; a bare file name makes getParentFile() null.
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int count;
                // read() returns -1 at the end of the body, which ends the loop.
                while (!released && (count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (length > 0) {
                        // Computed in long: 4,096 of 16,384 bytes gives 25. An int product would
                        // overflow past about 21 MB.
                        listener.onProgress((int) (done * 100 / length));
                    }
                }
            }
            // Only 200 counts; a 204 or 206 still fails and the file is deleted. An answer of 400
            // or above throws from getInputStream, so it fails too.
            success = !released && connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            success = false;
        }
        // A failed or stopped download leaves no partial file.
        if (!success) {
            target.delete();
        }
        // Called exactly once, on the calling thread, whatever the outcome.
        listener.onComplete(success);
    }

    /**
     * Asks the server for the page of an item (its content/html address) and tells whether it
     * answered.
     */
    public void requestPage(String pageId, boolean resume, PageCallback callback) {
        boolean success;
        try {
            HttpURLConnection connection = open("content/html/" + pageId);
            success = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
        } catch (IOException e) {
            success = false;
        }
        callback.onPageLoaded(success);
    }

    public void release() {
        released = true;
    }

    HttpURLConnection open(String url) throws IOException {
        // A value without "://" is appended to getBaseUrl() as it stands, for example
        // "content/html/" plus the page id.
        String address = url.contains("://") ? url : EQLHelper.getBaseUrl() + url;
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        StringBuilder cookies = new StringBuilder();
        for (Cookie cookie : AsyncHttpHelper.getLoginCookieStore().getCookies()) {
            // Produces "a=1; b=2; ". An empty store sends an empty Cookie header.
            cookies.append(cookie.getName()).append('=').append(cookie.getValue()).append("; ");
        }
        connection.setRequestProperty("Cookie", cookies.toString());
        return connection;
    }
}
