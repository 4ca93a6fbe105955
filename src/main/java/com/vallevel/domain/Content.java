package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * The server's record of a student's answer to an item: the item's type, the answer text, the
 * file of a drawn answer and whether the answer was right.
 */
public class Content {
    @Expose
    private String type;
    @Expose
    private String text;
    @Expose
    private String filePath;
    @Expose
    private Boolean isCorrect;

    public String getType() {
        return type;
    }

    /**
     * Never null: a missing text comes back as "", so callers can compare it directly.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * A drawn answer's image is its file.
     */
    public String getImagePath() {
        return filePath;
    }

    /**
     * Whether the answer was right (a Boolean), or null when the item is not marked.
     */
    public Object getAnswer() {
        return isCorrect;
    }
}
