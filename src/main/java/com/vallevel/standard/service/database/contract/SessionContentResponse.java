/*
 * Links one session to the content items it uses, each given by its id, source id and data file,
 * as read from JSON.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SessionContentResponse {
  @Expose
  private List<SourceIdentity> contents;
  @Expose
  private SessionResponse session;

  public List<SourceIdentity> getContents() {
    return this.contents;
  }

  public SessionResponse getSession() {
    return this.session;
  }
}
