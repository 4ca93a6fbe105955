/*
 * Adds a topic name, with a getter and a setter, to the shared fields of ResponseBase.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

public class TopicResponse extends ResponseBase {
  @Expose
  private String topicName;

  public void setTopicName(String topicName) {
    this.topicName = topicName;
  }

  public String getTopicName() {
    return this.topicName;
  }
}
