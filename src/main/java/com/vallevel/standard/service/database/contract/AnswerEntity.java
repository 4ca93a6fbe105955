package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * A stored answer as the app reads it back: the answer with its own id, and whether the session
 * lets the student change it after submitting.
 */
public class AnswerEntity extends AnswerResponse {
    /**
     * The stored answer's own id, apart from the question and session ids inherited from
     * AnswerResponse.
     */
    @Expose
    private String id;
    @Expose
    private boolean allowEditAfterSubmit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * BookBuilder.answerTo never sets this, so the answers it builds carry false.
     */
    public void setAllowEditAfterSubmit(boolean allowEditAfterSubmit) {
        this.allowEditAfterSubmit = allowEditAfterSubmit;
    }
}
