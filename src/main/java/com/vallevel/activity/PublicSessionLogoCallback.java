package com.vallevel.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The school's logo loaded: the public session list shows it above its sessions.
 */
class PublicSessionLogoCallback extends SimpleImageLoadingListener {
    final PublicSessionListResponseHandler handler;

    PublicSessionLogoCallback(PublicSessionListResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only a completed load shows the logo; a failed load leaves the list without one.
        handler.publicSessionListActivity.showLogo(loadedImage);
    }
}
