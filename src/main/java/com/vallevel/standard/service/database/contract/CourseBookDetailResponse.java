/*
 * Read-only view of a course book with its lessons, each holding questions and resources, plus the
 * book's resource map; only book and lessons have getters.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class CourseBookDetailResponse {
  @Expose
  private CourseBook courseBook;
  @Expose
  private List<LessonResponse> items;
  @Expose
  private HashMap<String, String> resources;

  public CourseBook getCourseBook() {
    return this.courseBook;
  }

  public List<LessonResponse> getItems() {
    return this.items;
  }
}
