/*
 * Maps the SessionStudentHistory table, one row each time a student opens a question of a session.
 * Session reads these rows by SessionId.
 */
package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * That a student opened a question of a session, and when; it belongs to the student's progress
 * record in the session.
 */
@DatabaseTable(tableName = "SessionStudentHistory")
public class SessionStudentHistoryBase {
    /**
     * Generated by the database on insert.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "ProgressId")
    private String progressId;
    @DatabaseField(columnName = "SessionId")
    private String sessionId;
    @DatabaseField(columnName = "ContentId")
    private String contentId;
    @DatabaseField(columnName = "StudentId")
    private String studentId;
    /**
     * Stored as milliseconds; Session.getSessionStudentHistoryLatestList sorts by this column and
     * reverses the list, so the newest row comes first.
     */
    @DatabaseField(columnName = "DateAdded", dataType = DataType.DATE_LONG)
    private Date dateAdded;

    public SessionStudentHistoryBase() {
    }

    /**
     * dateAdded comes from the caller; nothing here stamps the current time.
     */
    public SessionStudentHistoryBase(String progressId, String sessionId, String contentId, String studentId, Date dateAdded) {
        this.progressId = progressId;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.studentId = studentId;
        this.dateAdded = dateAdded;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getStudentId() {
        return studentId;
    }
}
