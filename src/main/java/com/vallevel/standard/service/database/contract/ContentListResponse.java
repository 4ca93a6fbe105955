/*
 * One page of course entries as sent over JSON: a count, the items and a link to the next page;
 * only count and items have setters.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ContentListResponse {
  @Expose
  private int count;
  @Expose
  private List<CourseEntry> items;
  @Expose
  private String nextPageLink;

  public void setCount(int count) {
    this.count = count;
  }

  public void setItems(List<CourseEntry> items) {
    this.items = items;
  }
}
