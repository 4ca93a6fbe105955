package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * One page of an e-book item.
 */
public class TutorialBook {
    @Expose
    private String path;
}
