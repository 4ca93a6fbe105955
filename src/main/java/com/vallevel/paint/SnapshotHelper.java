package com.vallevel.paint;

import android.webkit.WebView;

/**
 * Takes a drawn answer as one image: the page under it (when given) with the drawing on top.
 */
public class SnapshotHelper {

    /**
     * The path of the saved image, or null when it could not be written.
     */
    public String capture(WebView page, EQ_PaintView paintView) {
        // No background goes under the drawing, so its transparent parts show the page.
        return paintView.saveImage(page, null);
    }
}
