package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A piece of a student's progress record in a session (the columns SessionMedia, SessionRecord
 * and SessionBook share): the record it belongs to and what it holds.
 */
public abstract class ProgressPart {
    /**
     * Generated by the database on insert; the constructors leave it at 0 until the row is
     * created.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    protected int id;
    /**
     * There is no table of its own here: these columns appear in the table of each subclass.
     */
    @DatabaseField(columnName = "ProgressId")
    protected String progressId;
    @DatabaseField(columnName = "Data")
    protected String data;

    protected ProgressPart() {
    }

    protected ProgressPart(String progressId, String data) {
        this.progressId = progressId;
        this.data = data;
    }
}
