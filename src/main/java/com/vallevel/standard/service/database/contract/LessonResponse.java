/*
 * One lesson as read from JSON: its id, the questions it holds and a string-to-string resource
 * map, with getters only, so Gson is what fills it.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class LessonResponse {

  @Expose
  private List<QuestionResponse> contents;
  @Expose
  private String lessonId;
  @Expose
  private HashMap<String, String> resources;

  public List<QuestionResponse> getContents() {
    return this.contents;
  }

  public String getLessonId() {
    return this.lessonId;
  }

  public HashMap<String, String> getResources() {
    return this.resources;
  }
}
