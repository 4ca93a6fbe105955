package me.shaohui.advancedluban;

import java.io.File;

/**
 * Stand-in for the AdvancedLuban image compressor, which can't be had here (see {@link Luban}):
 * what hears one compression. {@code onStart} comes on the caller's thread, the others on the
 * main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
