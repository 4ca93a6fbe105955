package com.vallevel.domain;

/**
 * A session item (a Question2) as an entry of the session's contents.
 */
public interface ContentEntry {
}
