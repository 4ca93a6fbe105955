package com.vallevel.domain;

import com.vallevel.api.domain.LoginUser;

/**
 * The current login.
 */
public class SessionInfo {
    private final LoginUser user;

    public SessionInfo(LoginUser user) {
        this.user = user;
    }

    public String getFullName() {
        return user.getFullName();
    }

    public String getUserId() {
        return user.getId();
    }

    // ---- session screen

    public LoginUser getUser() {
        return user;
    }
}
