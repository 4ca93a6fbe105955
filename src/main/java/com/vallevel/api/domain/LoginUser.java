package com.vallevel.api.domain;

import com.google.gson.annotations.Expose;
import com.vallevel.core.AsyncHttpHelper;

import java.io.Serializable;

import cz.msebera.android.httpclient.cookie.Cookie;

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
    /**
     * false when the JSON leaves it out, so the consent is then asked for.
     */
    @Expose
    private boolean pdpaAccepted;

    @Expose
    private boolean onlyCourseBook;
    @Expose
    private boolean localUser;
    @Expose
    private int sessionStudentStatus;

    private String password;
    @Expose
    private String photo;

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
     * The address of the user's photo, or null.
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * The login's token: the "token" cookie that the server set at login, or "" without one.
     */
    public String getToken() {
        // Read from the cookie store on each call, not kept in the user; the first "token" cookie
        // wins.
        for (Cookie cookie : AsyncHttpHelper.getLoginCookieStore().getCookies()) {
            if ("token".equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return "";
    }

    /**
     * The token as a file address takes it, after its query key.
     */
    public String getEqlToken() {
        // Same value as getToken.
        return getToken();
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
