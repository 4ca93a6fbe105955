package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * The body of a request that adds a student's recording (an image or audio, Base64) to an item.
 */
public class AddRecordModel {
    /**
     * Sent as JSON through Gson. A field left unset stays null, and Gson leaves nulls out by
     * default.
     */
    @Expose
    private String sessionId;
    @Expose
    private String questionId;
    @Expose
    private String studentId;
    @Expose
    private String recordType;
    @Expose
    private String answerText;

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }
}
