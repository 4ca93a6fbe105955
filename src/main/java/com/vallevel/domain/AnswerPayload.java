/*
 * Carries one submitted answer as Gson @Expose fields: the content, session and student ids, an
 * answer type and the answer's data as a string. Values go in only through the setters, and the
 * class exposes no getters.
 */
package com.vallevel.domain;

import com.google.gson.annotations.Expose;

public class AnswerPayload
{
    @Expose
    private String contentId;
    @Expose
    private String data;
    @Expose
    private String fileName;
    @Expose
    private String sessionId;
    @Expose
    private String studentId;
    @Expose
    private String type;
    
    public void setContentId(final String contentId) {
        this.contentId = contentId;
    }
    
    public void setData(final String data) {
        this.data = data;
    }
    
    public void setSessionId(final String sessionId) {
        this.sessionId = sessionId;
    }
    
    public void setStudentId(final String studentId) {
        this.studentId = studentId;
    }
    
    public void setType(final String type) {
        this.type = type;
    }
}
