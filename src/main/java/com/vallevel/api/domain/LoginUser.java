package com.vallevel.api.domain;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The user that the server logged in.
 */
public class LoginUser implements Serializable {
    @Expose
    private String id;
    @Expose
    private String userName;
    @Expose
    private String fullName;
    @Expose
    private String schoolId;
    @Expose
    private String firstRole;
    @Expose
    private boolean pdpaAccepted;

    @Expose
    private boolean onlyCourseBook;
    @Expose
    private boolean localUser;
    @Expose
    private int sessionStudentStatus;

    private String password;

    /**
     * The PDPA consent is asked for until the user has accepted it.
     */
    public boolean canShowPDPA() {
        return !pdpaAccepted;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getFirstRole() {
        return firstRole;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * A user who has no sessions, only course books.
     */
    public boolean isOnlyCourseBook() {
        return onlyCourseBook;
    }

    /**
     * An account of the classroom's own server rather than the school's.
     */
    public boolean isLocalUser() {
        return localUser;
    }

    /**
     * The student's status in the session that a login by session code joined.
     */
    public int getSessionStudentStatus() {
        return sessionStudentStatus;
    }
}
