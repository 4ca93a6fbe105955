package com.vallevel.api.domain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A class session that a student takes part in.
 */
public class Session implements Serializable {
    @Expose
    private String id;
    @Expose
    private String sessionCode;
    @Expose
    private String name;
    @Expose
    private String teacherName;

    public String getSessionCode() {
        return sessionCode;
    }

    @Override
    public String toString() {
        return name + " (" + sessionCode + ") - " + teacherName;
    }
}
