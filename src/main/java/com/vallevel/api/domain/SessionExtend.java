package com.vallevel.api.domain;

import java.io.Serializable;

/**
 * What a session carries besides its own fields: the state of the student who joined it.
 */
public class SessionExtend implements Serializable {
    private int sessionStudentStatus;

    public void setSessionStudentStatus(int sessionStudentStatus) {
        this.sessionStudentStatus = sessionStudentStatus;
    }
}
