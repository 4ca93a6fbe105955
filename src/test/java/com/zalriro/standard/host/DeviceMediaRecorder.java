package com.zalriro.standard.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A device's recorder as far as the app can tell: it writes its output file, an AMR-NB file of
 * silent frames (this device has no sound to record) as long as the recording ran.
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    static final byte[] HEADER = "#!AMR\n".getBytes();
    /** One 20 ms frame of silence at 12.2 kbit/s. */
    static final byte[] FRAME = new byte[32];

    static {
        // Only the first byte of the frame is set. The other 31 stay zero.
        FRAME[0] = 0x3C;
    }

    long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        // stop measures the recording's length from this time.
        started = SystemClock.uptimeMillis();
        // Without append, the header replaces any file an earlier recording left at the output
        // path.
        write(HEADER, false);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // Only whole frames count. For example, 1010 ms gives 50 frames, or 1600 bytes after the
        // 6-byte header. Under 20 ms gives none, so the file holds only the header.
        long frames = (SystemClock.uptimeMillis() - started) / 20;
        byte[] sound = new byte[(int) frames * FRAME.length];
        for (int i = 0; i < frames; i++) {
            System.arraycopy(FRAME, 0, sound, i * FRAME.length, FRAME.length);
        }
        write(sound, true);
    }

    void write(byte[] bytes, boolean append) {
        try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
            out.write(bytes);
        } catch (IOException e) {
            // start and stop override methods that declare no IOException, so the failure goes out
            // unchecked.
            throw new UncheckedIOException(e);
        }
    }
}
