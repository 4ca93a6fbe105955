package com.vallevel.domain;

import com.vallevel.api.domain.LoginUser;

/**
 * A student of a session's class list, as the user the session is then joined as; shown by name.
 */
public class StudentItem extends LoginUser {

    /**
     * Adapters that show items by toString show the full name.
     */
    @Override
    public String toString() {
        return getFullName();
    }
}
