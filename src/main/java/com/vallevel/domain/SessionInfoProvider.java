package com.vallevel.domain;

/**
 * A screen that holds the login it was opened with.
 */
public interface SessionInfoProvider {
    /**
     * Each returns a value of the login the screen was opened with.
     */
    String getSessionCode();

    String getLoginUserName();

    String getLoginPassword();

    String getLoginSchool();

    String getLoginRole();

    int getUserType();
}
