package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A student's progress record in a session; the student's media, recordings, book pages and
 * history in the session belong to it.
 */
@DatabaseTable(tableName = "SessionProgress")
public class SessionProgress {
    /**
     * Set by the caller, not generated. ProgressId in the media, recordings, book pages and
     * history holds this value.
     */
    @DatabaseField(columnName = "Id", id = true)
    private String id;
    @DatabaseField(columnName = "SessionId")
    private String sessionId;
    @DatabaseField(columnName = "StudentId")
    private String studentId;

    public SessionProgress() {
    }

    public SessionProgress(String id, String sessionId, String studentId) {
        this.id = id;
        this.sessionId = sessionId;
        this.studentId = studentId;
    }

    public String getId() {
        return id;
    }
}
