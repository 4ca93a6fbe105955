package com.vallevel.domain;

/**
 * A session item seen as content: its type and its JSON properties.
 */
public interface QuestionContent {
    String getType();

    /**
     * The item's JSON properties as a string; may be null.
     */
    String getJson();
}
