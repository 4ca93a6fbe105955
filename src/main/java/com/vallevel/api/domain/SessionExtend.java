package com.vallevel.api.domain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A session's settings beyond its listing: its school, whether it still takes answers, whether
 * its item list may be clicked, and what its end offers (a reminder to register, a results
 * button).
 */
public class SessionExtend implements Serializable {
    @Expose
    private String schoolId;
    /**
     * "New", "Active" or "Completed"; a completed session takes no more answers.
     */
    @Expose
    private String status;
    /**
     * Defaults to true, so the default settings made by Session.getSessionExtend let the item list
     * be clicked.
     */
    @Expose
    private boolean allowClickMenuItems = true;
    @Expose
    private boolean remindReg;
    @Expose
    private boolean displayResultButton;
    private int sessionStudentStatus;

    public String getSchoolId() {
        return schoolId;
    }

    /**
     * Answers go to the server while the session is open; a public session is only looked at.
     */
    public boolean canSubmitAnswer(boolean offline, String sessionType) {
        // The status is matched ignoring case and the type exactly. A null status or type counts
        // as open.
        return !"Completed".equalsIgnoreCase(status) && !"Public".equals(sessionType);
    }

    /**
     * True for the sessions a student completes alone, which have results of their own; a live
     * (Interactive) or public session has none.
     */
    public boolean isCanCompleteType(boolean offline, String sessionType) {
        // A null type counts as one the student completes alone.
        return !"Interactive".equals(sessionType) && !"Public".equals(sessionType);
    }

    public boolean isAllowClickMenuItems() {
        return allowClickMenuItems;
    }

    public boolean isRemindReg() {
        return remindReg;
    }

    public boolean isDisplayResultButton() {
        return displayResultButton;
    }

    /**
     * The state of the student who joined the session, as the login by its code gave it.
     */
    public void setSessionStudentStatus(int sessionStudentStatus) {
        this.sessionStudentStatus = sessionStudentStatus;
    }
}
