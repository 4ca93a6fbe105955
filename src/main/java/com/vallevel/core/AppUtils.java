package com.vallevel.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallevel.api.EQLHelper;

import java.io.File;
import java.io.IOException;

/**
 * Helpers for the session screen's images and uploads.
 */
public class AppUtils {

    /**
     * Images kept in memory and on disk, so that a list redrawn does not fetch them again.
     */
    public static DisplayImageOptions.Builder defaultImageOptions() {
        // Returns the builder, not the options, so a caller can add settings before build().
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    /**
     * The address of an uploaded image, ready for more query parameters (such as its height).
     */
    public static String buildImageUrl(String url) {
        // For example, "a/b.png" becomes "a/b.png?", while an address that already holds "?" comes
        // back unchanged. A null url throws.
        return url + (url.contains("?") ? "" : "?");
    }

    public static byte[] readBytes(String path) throws IOException {
        return FileUtils.readBytes(new File(path));
    }

    /**
     * The exposed fields of a request body as JSON.
     */
    public static String toJson(Object body) {
        return EQLHelper.gson.toJson(body);
    }

    public static void scanMediaFile(Context context, String path) {
        FileUtils.scanFile(context, path);
    }
}
