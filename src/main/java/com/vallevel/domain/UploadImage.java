package com.vallevel.domain;

/**
 * One image of an item's answer on its way to the server: the recording that holds it and
 * whether its upload failed.
 */
public class UploadImage {
    private final Recording recording;
    private boolean failed;

    public UploadImage(Recording recording) {
        this.recording = recording;
    }

    public Recording getRecording() {
        return recording;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
