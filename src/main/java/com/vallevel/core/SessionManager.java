package com.vallevel.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets photos for a session item: one taken with the camera, or up to a number picked from the
 * device. Each is copied to a file of the app's temp folder, and the listener gets their paths.
 * The screen hands its activity results to onActivityResult.
 */
public class SessionManager {
    public static final int REQUEST_TAKE_PHOTO = 3101;
    public static final int REQUEST_PICK_IMAGES = 3102;

    public interface Listener {
        void onImagesSelected(List<String> paths);
    }

    final Activity activity;
    Listener listener;
    int pickLimit;

    public SessionManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void takePhoto() {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
    }

    public void pickImages(int limit) {
        pickLimit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || listener == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        try {
            if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                File file = newFile();
                try (OutputStream out = new FileOutputStream(file)) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                paths.add(file.getPath());
            } else if (requestCode == REQUEST_PICK_IMAGES) {
                List<Uri> uris = new ArrayList<>();
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris.subList(0, Math.min(uris.size(), pickLimit))) {
                    paths.add(copy(uri).getPath());
                }
            } else {
                return;
            }
        } catch (IOException e) {
            return;
        }
        listener.onImagesSelected(paths);
    }

    File newFile() {
        File dir = new File(FileUtils.getTempPath(activity));
        dir.mkdirs();
        return new File(dir, "photo_" + System.currentTimeMillis() + "_" + Math.round(Math.random() * 1000) + ".jpg");
    }

    File copy(Uri uri) throws IOException {
        File file = newFile();
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        return file;
    }
}
