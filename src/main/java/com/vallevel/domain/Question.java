package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * What a session item is as a question: its id, its type, and the prerequisite that holds the
 * student on it ("PreventSkipping" asks before leaving, "MinViewTime" keeps the student on it
 * for minTime seconds after its page has loaded).
 */
public class Question {
    @Expose
    private String id;
    @Expose
    private String type;
    @Expose
    private String preventMode;
    @Expose
    private int minTime;
    @Expose
    private String minTimeMsg;
    @Expose
    private String skipMsg;
    @Expose
    private String skipYesBtnLabel;
    @Expose
    private String skipNoBtnLabel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name of a QuestionType constant.
     */
    public String getType() {
        return type;
    }

    public String getPreRequisite() {
        return preventMode;
    }

    public String getPromptMessage() {
        return skipMsg;
    }

    public String getConfirmText() {
        return skipYesBtnLabel;
    }

    public String getCancelText() {
        return skipNoBtnLabel;
    }

    public String getViewTimeMessage() {
        return minTimeMsg;
    }

    /**
     * True once minTime seconds have passed since the page finished loading at loadTime (in ms);
     * a page still loading (loadTime 0) has not been viewed.
     */
    public boolean isViewTimeReached(long loadTime) {
        // minTime * 1000L multiplies in long, so a large minTime cannot overflow an int.
        return loadTime > 0 && System.currentTimeMillis() - loadTime >= minTime * 1000L;
    }
}
