package com.vallevel.standard.service.common.sdcard;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's storage volumes (internal shared storage, SD cards, USB drives) with their paths.
 */
public class StorageVolumes {
    public static class VolumeInfo {
        final String path;
        final boolean removable;
        final String state;

        VolumeInfo(String path, boolean removable, String state) {
            this.path = path;
            this.removable = removable;
            this.state = state;
        }

        public String getPath() {
            return path;
        }

        public boolean isRemovable() {
            return removable;
        }

        /**
         * Environment's state of the volume, "mounted" when it can be used.
         */
        public String getState() {
            return state;
        }
    }

    /**
     * The volumes that have a path.
     */
    public static ArrayList<VolumeInfo> listVolumes(Context context) {
        ArrayList<VolumeInfo> volumes = new ArrayList<>();
        // getStorageVolumes needs API 24, and StorageVolume.getDirectory needs API 30.
        StorageManager manager = context.getSystemService(StorageManager.class);
        for (StorageVolume volume : manager.getStorageVolumes()) {
            // The directory is null when the volume is not mounted; such a volume is left out of
            // the list.
            File dir = volume.getDirectory();
            if (dir != null) {
                // The state is kept as read at listing time. Callers check it for "mounted" before
                // use.
                volumes.add(new VolumeInfo(dir.getPath(), volume.isRemovable(), volume.getState()));
            }
        }
        return volumes;
    }
}
