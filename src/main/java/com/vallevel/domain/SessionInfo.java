package com.vallevel.domain;

import com.vallevel.api.domain.LoginUser;
import com.vallevel.core.EQLApplication;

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

    public LoginUser getUser() {
        return user;
    }

    /**
     * The login's token for the server's files; "" for a login made on this device, whose files
     * are on the device.
     */
    public String getTokenWithCheckLocal() {
        // Local mode is read at each call, so the same login gives "" or its token as that mode
        // changes.
        return EQLApplication.getInstance().isLocalMode() ? "" : user.getToken();
    }
}
