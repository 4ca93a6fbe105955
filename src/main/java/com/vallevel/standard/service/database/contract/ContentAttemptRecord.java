/*
 * Records that a student opened a piece of content within a session, as three plain string ids
 * (content, session, student) exposed to Gson, with a getter and setter for each; nothing here
 * checks that they are set.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

public class ContentAttemptRecord {
  @Expose
  private String contentId;
  @Expose
  private String sessionId;
  @Expose
  private String studentId;

  public String getContentId() {
    return this.contentId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getStudentId() {
    return this.studentId;
  }

  public void setStudentId(String studentId) {
    this.studentId = studentId;
  }
}
