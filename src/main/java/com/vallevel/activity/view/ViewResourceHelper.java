package com.vallevel.activity.view;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Frees the images that the session screen's views were drawn from, when the screen closes.
 */
public class ViewResourceHelper {

    public static void release() {
        // The memory cache is cleared only after the loader has been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
