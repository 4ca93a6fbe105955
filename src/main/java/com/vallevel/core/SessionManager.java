package com.vallevel.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets photos for a session item: one taken with the camera, which writes it to a file of the
 * app's temp folder that it is given through the app's FileProvider, or up to a number picked from
 * the device, each copied to such a file. The listener gets their paths. The screen hands its
 * activity results to onActivityResult.
 */
public class SessionManager {
    /**
     * Request codes for onActivityResult. Results with any other code are ignored.
     */
    public static final int REQUEST_TAKE_PHOTO = 3101;
    public static final int REQUEST_PICK_IMAGES = 3102;

    public interface Listener {
        void onImagesSelected(List<String> paths);
    }

    final Activity activity;
    Listener listener;
    int pickLimit;
    /** The file the camera was asked to write the photo to. */
    File photoFile;

    public SessionManager(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void takePhoto() {
        photoFile = newFile();
        // The authority must match the FileProvider declared as the package name plus
        // ".fileprovider".
        Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void pickImages(int limit) {
        pickLimit = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a cancelled result or with no listener, nothing is reported.
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        List<String> paths = new ArrayList<>();
        try {
            // An empty or missing file means the camera wrote nothing, so nothing is reported.
            if (requestCode == REQUEST_TAKE_PHOTO && photoFile != null && photoFile.length() > 0) {
                // The camera answers with no data: the photo is in the file it was given.
                paths.add(photoFile.getPath());
            } else if (requestCode == REQUEST_PICK_IMAGES && data != null) {
                List<Uri> uris = new ArrayList<>();
                // Several picks arrive as clip data and a single pick arrives in getData.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // At most pickLimit images are copied. For example, 5 picked with a limit of 3
                // copies the first 3.
                for (Uri uri : uris.subList(0, Math.min(uris.size(), pickLimit))) {
                    paths.add(copy(uri).getPath());
                }
            } else {
                return;
            }
        } catch (IOException e) {
            // A single failed copy cancels the whole result. Files already copied stay in the temp
            // folder.
            return;
        }
        listener.onImagesSelected(paths);
    }

    File newFile() {
        File dir = new File(FileUtils.getTempPath(activity));
        dir.mkdirs();
        // Time plus a random 0–1000 makes it unlikely that names created in the same millisecond
        // clash.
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
