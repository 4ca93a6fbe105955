/*
 * Extends CourseEntry with a book's tags, its sessions with their content references, and its
 * decks. The getters rename the JSON fields: bookTags, items and lessons are read through getTags,
 * getSessionContents and getDecks.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CourseBookIdentity extends CourseEntry {
  @Expose
  private List<TagResponse> bookTags;
  @Expose
  private List<SessionContentResponse> items;
  @Expose
  private List<DeckResponse> lessons;

  public List<TagResponse> getTags() {
    return this.bookTags;
  }

  public List<SessionContentResponse> getSessionContents() {
    return this.items;
  }

  public List<DeckResponse> getDecks() {
    return this.lessons;
  }
}
