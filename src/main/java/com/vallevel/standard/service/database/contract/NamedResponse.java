/*
 * Adds a single name, which can be set but not read here, to the shared fields of ResponseBase.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

public class NamedResponse extends ResponseBase {
  @Expose
  private String name;

  public void setName(String name) {
    this.name = name;
  }
}
