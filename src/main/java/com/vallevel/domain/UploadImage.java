package com.vallevel.domain;

/**
 * One image of an item's answer sent to the server: the recording that holds it.
 */
public class UploadImage {
    private final Recording recording;

    /**
     * The recording is fixed here; there is no setter.
     */
    public UploadImage(Recording recording) {
        this.recording = recording;
    }

    public Recording getRecording() {
        return recording;
    }
}
