/*
 * Holds one student's answer to one question in one session, keyed by question, session and
 * student ids, with the answer's text and media reference and whether it was correct. Every field
 * carries Gson's @Expose so it can travel through JSON, and the class has no logic beyond getters
 * and setters.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

public class AnswerResponse {
  @Expose
  private String answerContent;
  @Expose
  private String answerMedia;
  @Expose
  private boolean isCorrect;
  /**
   * Kept apart from isCorrect: setCorrect and setCorrectObject each write only their own field, so
   * a caller that needs both views must set both.
   */
  @Expose
  private Object isCorrectObj;
  @Expose
  private String questionId;
  @Expose
  private String sessionId;
  @Expose
  private String studentId;

  public String getAnswerContent() {
    return this.answerContent;
  }

  public void setCorrectObject(Object object) {
    this.isCorrectObj = object;
  }

  public void setAnswerContent(String answerContent) {
    this.answerContent = answerContent;
  }

  public void setCorrect(boolean correct) {
    this.isCorrect = correct;
  }

  public String getAnswerMedia() {
    return this.answerMedia;
  }

  public void setAnswerMedia(String answerMedia) {
    this.answerMedia = answerMedia;
  }

  public Object getCorrectObject() {
    return this.isCorrectObj;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public String getQuestionId() {
    return this.questionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public String getSessionId() {
    return this.sessionId;
  }

  public void setStudentId(String studentId) {
    this.studentId = studentId;
  }

  public String getStudentId() {
    return this.studentId;
  }

  public boolean isCorrect() {
    return this.isCorrect;
  }
}
