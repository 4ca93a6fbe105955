package com.vallevel.activity.zoom;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * School logo loaded: the activity redraws it into the bottom-right corner of its frame and shows
 * it.
 */
class SchoolLogoLoadingListener extends SimpleImageLoadingListener {
    final SessionContentV3Activity activity;

    SchoolLogoLoadingListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap leaves the logo as it was; failed or cancelled loads fall to the empty
        // defaults, so no placeholder appears.
        if (loadedImage != null) {
            activity.setSchoolLogoBitmap(loadedImage);
        }
    }
}
