/*
 * Holds one class session as the app lists it, with each field marked @Expose so that Gson
 * configured to honour that annotation reads and writes it. Several accessors use names other than
 * their fields: getTitle and setTitle work on name, setSessionId on id, and getSessionType and
 * setSessionType on type. The getter for the extended settings fills in a default object on first
 * use, so callers can chain on it without a null check. toString joins the name, the code and the
 * teacher for display.
 */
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
    /**
     * "Interactive" (the teacher drives it live), "SelfPaced", or "Public".
     */
    @Expose
    private String type;
    @Expose
    private String schoolId;
    /**
     * "All", "Last" or "None": see ContentChecker.
     */
    @Expose
    private String clientShowResult;
    @Expose
    private boolean clientShowIsCorrect;
    @Expose
    private boolean allowEditAfterSubmit;
    @Expose
    private boolean downloaded;
    @Expose
    private SessionExtend sessionExtend;
    /**
     * No setters exist for the four feedback media fields, so their values come in through
     * deserialization.
     */
    @Expose
    private String correctImage;
    @Expose
    private String inCorrectImage;
    @Expose
    private String correctAudio;
    @Expose
    private String inCorrectAudio;

    public String getSessionCode() {
        return sessionCode;
    }

    public String getId() {
        return id;
    }

    public void setSessionId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getSessionType() {
        return type;
    }

    public void setSessionType(String type) {
        this.type = type;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getClientShowResult() {
        return clientShowResult;
    }

    public void setClientShowResult(String clientShowResult) {
        this.clientShowResult = clientShowResult;
    }

    public boolean isClientShowIsCorrect() {
        return clientShowIsCorrect;
    }

    public boolean isAllowEditAfterSubmit() {
        return allowEditAfterSubmit;
    }

    public void setAllowEditAfterSubmit(boolean allowEditAfterSubmit) {
        this.allowEditAfterSubmit = allowEditAfterSubmit;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Never null: a session listed without settings has the default ones.
     */
    public SessionExtend getSessionExtend() {
        // Gson leaves this field null when the JSON has no settings; the first call then stores a
        // fresh SessionExtend (allowClickMenuItems true, the other flags false, status null so
        // canSubmitAnswer is not blocked as Completed), and later calls return that same object.
        if (sessionExtend == null) {
            sessionExtend = new SessionExtend();
        }
        return sessionExtend;
    }

    /**
     * Passing null here makes the next getSessionExtend call build a new default object.
     */
    public void setSessionExtend(SessionExtend sessionExtend) {
        this.sessionExtend = sessionExtend;
    }

    public String getCorrectImage() {
        return correctImage;
    }

    public String getInCorrectImage() {
        return inCorrectImage;
    }

    public String getCorrectAudio() {
        return correctAudio;
    }

    public String getInCorrectAudio() {
        return inCorrectAudio;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so a name "Math" with no code or teacher gives "Math (null)
        // - null".
        return name + " (" + sessionCode + ") - " + teacherName;
    }
}
