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

    private boolean downloaded;
    private SessionExtend sessionExtend = new SessionExtend();

    public String getSessionCode() {
        return sessionCode;
    }

    /**
     * Whether the session is stored on this device.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public SessionExtend getSessionExtend() {
        return sessionExtend;
    }

    @Override
    public String toString() {
        return name + " (" + sessionCode + ") - " + teacherName;
    }
}
