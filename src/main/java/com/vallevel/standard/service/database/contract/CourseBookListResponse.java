/*
 * Paged list of course book summaries whose count arrives as a string; items starts as an empty
 * list, so a freshly constructed object returns an empty list rather than null.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CourseBookListResponse {
  @Expose
  private String count;
  @Expose
  private String nextPageLink;
  @Expose
  private List<CourseBookSimpleResponse> items = new ArrayList<>();

  public List<CourseBookSimpleResponse> getItems() {
    return this.items;
  }
}
