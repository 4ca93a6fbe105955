package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * One page of an e-book item: its picture's path.
 */
public class TutorialBook {
    @Expose
    private String path;

    /**
     * The picture's path as the server sent it; null when the JSON had none.
     */
    public String getPath() {
        return path;
    }
}
