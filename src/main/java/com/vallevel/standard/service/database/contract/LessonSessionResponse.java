/*
 * Pairs a deck with the session it is taught in and the questions shown in it, as one item of
 * CourseBookBundleResponse. The deck has a setter but no getter here, while session and contents
 * have both.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LessonSessionResponse {
  @Expose
  private List<QuestionResponse> contents;
  @Expose
  private DeckResponse lesson;
  @Expose
  private SessionResponse session;

  public List<QuestionResponse> getContents() {
    return this.contents;
  }

  public void setSession(SessionResponse session) {
    this.session = session;
  }

  public void setLesson(DeckResponse lesson) {
    this.lesson = lesson;
  }

  public void setContents(List<QuestionResponse> contents) {
    this.contents = contents;
  }

  public SessionResponse getSession() {
    return this.session;
  }
}
