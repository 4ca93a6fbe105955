package com.vallevel.standard.service.common.sdcard;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What identifies this device to the offline packages: its id (ANDROID_ID), which a package lists
 * among its devices, and its model, which a package can name as its special tag.
 */
public class DeviceFingerprint {
    public String getFingerprint(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When there is no ANDROID_ID the result is "", so callers get a string and never null.
        return id == null ? "" : id;
    }

    public String getModel() {
        return Build.MODEL;
    }
}
