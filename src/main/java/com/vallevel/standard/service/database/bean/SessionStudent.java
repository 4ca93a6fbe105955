/*
 * Maps the SessionStudent table, one row per student enrolled in a session.
 */
package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A student's enrolment in a session, with how much of it the student has completed (0 to 100).
 */
@DatabaseTable(tableName = "SessionStudent")
public class SessionStudent {
    /**
     * Generated by the database on insert; Session finds these rows by SessionId, not by this id.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "SessionId")
    private String sessionId;
    @DatabaseField(columnName = "StudentId")
    private String studentId;
    /**
     * Session.GetStudentsOfUncompleted counts a student as unfinished while this is below 100, so
     * 99.5 is still unfinished.
     */
    @DatabaseField(columnName = "CompletePercentage")
    private float completePercentage;

    public SessionStudent() {
    }

    public SessionStudent(String sessionId, String studentId, float completePercentage) {
        this.sessionId = sessionId;
        this.studentId = studentId;
        this.completePercentage = completePercentage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStudentId() {
        return studentId;
    }

    public float getCompletePercentage() {
        return completePercentage;
    }
}
