package com.vallevel.activity.zoom;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Course book logo loaded: the activity redraws it into the top-right corner of its frame and
 * shows it.
 */
class CourseBookLogoLoadListener extends SimpleImageLoadingListener {
    final SessionContentV3Activity activity;

    CourseBookLogoLoadListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is skipped, so the logo is never redrawn or shown without a picture.
        if (loadedImage != null) {
            activity.showCourseBookLogo(loadedImage);
        }
    }
}
