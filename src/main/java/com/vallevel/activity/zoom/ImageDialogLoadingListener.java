package com.vallevel.activity.zoom;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Full-size picture of the large picture dialog: once it has loaded, failed or been stopped, the
 * dialog's progress bar goes.
 */
class ImageDialogLoadingListener extends SimpleImageLoadingListener {
    final SessionContentV3Activity activity;

    ImageDialogLoadingListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    /**
     * All three end states hide the bar; leaving one out would keep the bar showing after a
     * failure or a cancel.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.hideProgressBar();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.hideProgressBar();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        activity.hideProgressBar();
    }
}
