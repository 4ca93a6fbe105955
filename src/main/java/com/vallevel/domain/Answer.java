package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * One page image of an e-book item.
 */
public class Answer {
    @Expose
    private String path;

    /**
     * The path as the server sent it; null when the JSON had none.
     */
    public String getPath() {
        return path;
    }
}
