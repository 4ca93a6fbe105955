package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * Base of the server's records: the record's id and when it last changed, and the user a copy was
 * read for (set on the copies the SD-card packages give to one user).
 */
public class ResponseBase {
    @Expose
    protected String id;
    @Expose
    protected String dateUpdated;
    @Expose
    protected String userId;

    public String getId() {
        return id;
    }

    /**
     * userId is the only field here with a setter; id and dateUpdated come only from the record as
     * read.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
