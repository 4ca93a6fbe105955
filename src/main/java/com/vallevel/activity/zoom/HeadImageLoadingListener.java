package com.vallevel.activity.zoom;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vallevel.standard.activity.sdk.R;

/**
 * Student photo in the head button: when it cannot be loaded, the broken-picture image that the
 * item pictures use shows instead.
 */
class HeadImageLoadingListener extends SimpleImageLoadingListener {
    final SessionContentV3Activity activity;

    HeadImageLoadingListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The check guards the cast; a view that is not an ImageView keeps what it shows.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(R.drawable.image_picker_broken_img);
        }
    }
}
