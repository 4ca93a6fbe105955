package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * An account that an SD-card package holds for one login id: its password, school and role.
 */
public class UserEntry {
    @Expose
    private String loginId;
    @Expose
    private String password;
    @Expose
    private String schoolId;
    @Expose
    private String schoolName;
    @Expose
    private String role;

    public UserEntry(String loginId, String password, String schoolId, String schoolName, String role) {
        // All five values are set only by this constructor; the class has no setters.
        this.loginId = loginId;
        this.password = password;
        this.schoolId = schoolId;
        this.schoolName = schoolName;
        this.role = role;
    }
}
