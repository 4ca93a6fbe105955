package com.vallevel.domain;

/**
 * A session item (a Question2) under the name the screen's item lists use.
 */
public interface ContentQuestion {
}
