package com.vallevel.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;

import com.vallevel.api.EQLHelper;
import com.vallevel.domain.Question2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import cz.msebera.android.httpclient.cookie.Cookie;

/**
 * The app's local folders, under its files and cache dirs.
 */
public class FileUtils {

    /**
     * The session cache and temp folders are under the cache dir, which the system may clear.
     * Download, content and storage are under the files dir, which stays.
     */
    public static String getSessionCachePath(Context context) {
        return new File(context.getCacheDir(), "session").getPath();
    }

    public static String getDownloadPath(Context context) {
        return new File(context.getFilesDir(), "download").getPath();
    }

    public static String getContentPath(Context context) {
        return new File(context.getFilesDir(), "content").getPath();
    }

    public static String getTempPath(Context context) {
        return new File(context.getCacheDir(), "temp").getPath();
    }

    /**
     * Uses the application instance instead of a context, so it only works after the application
     * is created.
     */
    public static String getStoragePath() {
        return new File(EQLApplication.getInstance().getFilesDir(), "storage").getPath();
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty folder. Failed
     * deletes are ignored, and a missing path does nothing.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, which becomes
        // 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The string in the screen's language (the context carries it).
     */
    public static String getLocalizedString(int resId, Context context) {
        return context.getString(resId);
    }

    /**
     * The remembered remember-me choice; the given default while no login is remembered.
     */
    public static boolean getRememberMe(Context context, boolean defaultValue) {
        // A null or empty remembered user name means nothing is remembered, so the default is
        // returned.
        return TextUtils.isEmpty(EQLHelper.getRememberUserName()) ? defaultValue : EQLHelper.IsRemember();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Drops the files cached for the sessions of an earlier login.
     */
    public static void resetLocalCache(Context context) {
        deleteRecursively(new File(getSessionCachePath(context)));
    }

    /**
     * The root of the session screen's stored files (the storage folder).
     */
    public static String getStorageDir(Context context) {
        return getStoragePath();
    }

    /**
     * The cached feedback images and sounds of the sessions.
     */
    public static String getCachePath(Context context) {
        return getSessionCachePath(context);
    }

    /**
     * The e-books kept for reading, a folder per user.
     */
    public static String getBookDir(Context context) {
        return new File(getContentPath(context), "book").getPath();
    }

    /**
     * Small files the screen remembers values in, such as a document's download name.
     */
    public static String getDataDir(Context context) {
        return new File(getContentPath(context), "data").getPath();
    }

    public static String getRecordDir(Context context) {
        return new File(getStoragePath(), "record").getPath();
    }

    /**
     * Where photos are compressed before upload; emptied after each upload.
     */
    public static String getCompressDir(Context context) {
        return new File(getTempPath(context), "compress").getPath();
    }

    public static String getString(int resId, Context context) {
        return getLocalizedString(resId, context);
    }

    /**
     * The screen's orientation as an ActivityInfo constant: SCREEN_ORIENTATION_PORTRAIT (1),
     * _LANDSCAPE (0), _REVERSE_PORTRAIT (9) or _REVERSE_LANDSCAPE (8).
     */
    public static int getScreenOrientation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Anything that is not landscape, including an undefined orientation, counts as portrait.
        boolean portrait = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // ROTATION_180 and ROTATION_270 count as turned. For example, portrait at ROTATION_180
        // gives REVERSE_PORTRAIT (9).
        boolean turned = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270;
        if (portrait) {
            return turned ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return turned ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * The screen's size in pixels, as it is turned now.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height swap when the screen turns.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True for a debuggable build, whose web pages may then be inspected.
     */
    public static boolean isDebugEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The address an image is shown from: a web or file address as it is, a local file as a file
     * address, a server path on the app's server; "" for none.
     */
    public static String toImageUri(String path) {
        // Both null and "" give "".
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.contains("://")) {
            return path;
        }
        if (new File(path).isFile()) {
            return "file://" + path;
        }
        // One leading slash is dropped before joining. For example, "/img/a.png" becomes base +
        // "img/a.png".
        return EQLHelper.getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String toDisplayUrl(String path) {
        return toImageUri(path);
    }

    public static String getImageUrl(String path) {
        return toImageUri(path);
    }

    /**
     * The MIME type that a file's extension stands for, or null.
     */
    public static String getMimeType(String path) {
        // The extension is taken from a file URI. It is lower-cased because the map's keys are
        // lower case. A path without an extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static boolean copyFile(String source, String target) {
        // Overwrites the target. Any read or write error returns false and may leave a partly
        // written target.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    /**
     * The name kept in the small file at path, or "" when there is none.
     */
    public static String readFileName(String path) {
        try {
            // Trimmed so a trailing newline does not become part of the name. A missing file gives
            // "".
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFileName(String name, String path) {
        try {
            // Parent folders are created first so the first write into a new folder succeeds.
            new File(path).getParentFile().mkdirs();
            Files.write(new File(path).toPath(), name.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // not kept: the next download makes a new name
        }
    }

    /**
     * Tells the media store of a new file, so that other apps see it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Documents open inside the screen when the environment has a page that shows them.
     */
    public static boolean supportsInlineDocuments(String pageUrl) {
        return !TextUtils.isEmpty(pageUrl);
    }

    /**
     * Online every item is there; in an offline session only those whose content was stored.
     */
    public static boolean isQuestionAvailable(Question2 question, boolean offlineSession, Context context) {
        // Stored content is a file or folder under the content dir, named by the item's id.
        return !offlineSession || new File(getContentPath(context), question.getId()).exists();
    }

    /**
     * Hears that the cookies have reached the web pages.
     */
    public interface SyncCallback {
        void onSynced();
    }

    /**
     * Gives the web pages the login's cookies (those of the app's server), then tells done.
     */
    public static void syncCookies(Context context, List<Cookie> cookies, SyncCallback done) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            // Set for the base URL only, as name=value with no domain, path or expiry.
            manager.setCookie(EQLHelper.getBaseUrl(), cookie.getName() + "=" + cookie.getValue());
        }
        // Stored before done runs, so a page loaded from the callback sees them.
        manager.flush();
        done.onSynced();
    }

    // Dialog windows keep the screen's full-screen mode: a window is made not focusable before it
    // shows (so the system bars do not come back), then the bars are hidden and focus is given back.

    public static void prepareDialogWindow(Window window) {
        // Must be applied before the dialog shows. The restore methods below clear it again.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void hideSystemBars(Window window) {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static void clearDialogWindowFlags(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The methods below are alternate names for one of the two steps above.
     */
    public static void hideNavigationBar(Window window) {
        hideSystemBars(window);
    }

    public static void applyFullScreen(Window window) {
        hideSystemBars(window);
    }

    public static void applyDialogFlags(Window window) {
        hideSystemBars(window);
    }

    public static void restoreDialogWindow(Window window) {
        clearDialogWindowFlags(window);
    }

    public static void restoreDialogFocus(Window window) {
        clearDialogWindowFlags(window);
    }

    public static void applyDialogLayout(Window window) {
        clearDialogWindowFlags(window);
    }
}
