/*
 * Holds the five values of the login call, set once in the constructor. The fields marked @Expose
 * are the ones Gson writes into the request body when it is built to honour that annotation.
 */
package com.vallevel.domain;

import com.google.gson.annotations.Expose;

/**
 * Body of the login call.
 */
public class LoginWithSchoolRoleRequest {
    @Expose
    private String userName;
    @Expose
    private String password;
    /**
     * sessionCode has no getter, so it reaches the server only through serialization.
     */
    @Expose
    private String sessionCode;
    @Expose
    private String schoolId;
    @Expose
    private String role;

    /**
     * Arguments are stored as given, nulls included; by default Gson leaves null fields out of the
     * body.
     */
    public LoginWithSchoolRoleRequest(String userName, String password, String sessionCode, String schoolId, String role) {
        this.userName = userName;
        this.password = password;
        this.sessionCode = sessionCode;
        this.schoolId = schoolId;
        this.role = role;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getRole() {
        return role;
    }
}
