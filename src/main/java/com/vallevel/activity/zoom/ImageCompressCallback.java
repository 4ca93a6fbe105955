package com.vallevel.activity.zoom;

import java.io.File;
import me.shaohui.advancedluban.OnCompressListener;

/**
 * One image of the photo submit, compressed: it is uploaded; one that could not be compressed is
 * skipped and the next one is compressed.
 */
class ImageCompressCallback implements OnCompressListener {

    final SessionContentV3Activity activity;
    final int index;

    ImageCompressCallback(SessionContentV3Activity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(File file) {
        activity.uploadImageRecord(file, index);
    }

    @Override
    public void onError(Throwable e) {
        // The index goes on in both outcomes, so the chain moves forward whether the compress
        // worked or not.
        activity.showNext(index);
    }
}
