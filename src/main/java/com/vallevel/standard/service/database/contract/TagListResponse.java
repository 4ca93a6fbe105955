/*
 * One page of tags from JSON with a count and a next-page link; count and items can be set, and
 * only items can be read back.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

public class TagListResponse {
  @Expose
  private int count;
  @Expose
  private List<TagResponse> items;
  @Expose
  private String nextPageLink;

  public void setCount(int count) {
    this.count = count;
  }

  public void setItems(List<TagResponse> items) {
    this.items = items;
  }

  public List<TagResponse> getItems() {
    return this.items;
  }
}
