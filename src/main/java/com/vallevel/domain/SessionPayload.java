package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * A message from the class hub over the socket: what happened and its data.
 */
public class SessionPayload {

    /**
     * Gson reads type by constant name. An unknown name reads as null, so getType may return null.
     */
    public enum MessageType {
        StudentLoginSuccessfully,
        StudentLogout,
        SendQuestionToStudent,
        RedoQuestion,
        SetDisplayMode,
        StudentLoginFromOtherTerminal,
        StudentLimitOnline,
        StudentCompletedSession,
        CourseEnd
    }

    @Expose
    private MessageType type;
    @Expose
    private String data;

    public MessageType getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
