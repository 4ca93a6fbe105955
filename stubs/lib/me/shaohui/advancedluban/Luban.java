package me.shaohui.advancedluban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small working stand-in for the AdvancedLuban image compressor ({@code me.shaohui.advancedluban}),
 * which no registry serves. Only the members that the session screen calls, written from its call:
 * {@code compress(source, outDir).setMaxSize(kb).setMaxHeight(px).setMaxWidth(px).putGear(n)
 * .launch(listener)}. On a worker thread it decodes the image with Android's {@code BitmapFactory},
 * scales it down to fit the largest width and height (keeping its shape), and writes it as JPEG
 * into the output folder under the source's name with {@code .jpg}: the gear sets the first
 * quality (100 less 10 a gear, at least 10), which then steps down by 10 while the file is over the
 * largest size.
 */
public class Luban {

    private final File source;
    private final File outDir;
    private int maxSizeKb;
    private int maxWidth;
    private int maxHeight;
    private int gear;

    private Luban(File source, File outDir) {
        this.source = source;
        this.outDir = outDir;
    }

    public static Luban compress(File source, File outDir) {
        return new Luban(source, outDir);
    }

    /** The largest file, in kilobytes; 0 for no limit. */
    public Luban setMaxSize(int kilobytes) {
        maxSizeKb = kilobytes;
        return this;
    }

    /** The largest height, in pixels; 0 for no limit. */
    public Luban setMaxHeight(int pixels) {
        maxHeight = pixels;
        return this;
    }

    /** The largest width, in pixels; 0 for no limit. */
    public Luban setMaxWidth(int pixels) {
        maxWidth = pixels;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /** Compresses on a worker thread; the listener hears the result on the main thread. */
    public void launch(final OnCompressListener listener) {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("luban") {
            @Override
            public void run() {
                try {
                    final File file = compressNow();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }.start();
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        try (InputStream stream = new BufferedInputStream(new FileInputStream(source))) {
            return BitmapFactory.decodeStream(stream, null, options);
        }
    }

    private File compressNow() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + source);
        }
        double scale = 1;
        if (maxWidth > 0) {
            scale = Math.min(scale, (double) maxWidth / bounds.outWidth);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (double) maxHeight / bounds.outHeight);
        }
        int width = Math.max(1, (int) Math.round(bounds.outWidth * scale));
        int height = Math.max(1, (int) Math.round(bounds.outHeight * scale));

        // Decoding at a power-of-two fraction that stays at least as large keeps memory small.
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (bounds.outWidth / (decode.inSampleSize * 2) >= width && bounds.outHeight / (decode.inSampleSize * 2) >= height) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(decode);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        int quality = Math.max(10, 100 - 10 * gear);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSizeKb > 0 && bytes.size() > maxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();

        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("Cannot create " + outDir);
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(outDir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        }
        return out;
    }
}
