package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;

import app.session.data.DatabaseHelper;

/**
 * A question placed at a position of a deck or of a session (the columns DeckContent and
 * SessionContent share).
 */
public abstract class ContentLink {
    /**
     * The database assigns the id on insert; until then it is 0.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    protected int id;
    @DatabaseField(columnName = "ContentId")
    protected String contentId;
    @DatabaseField(columnName = "Sequence")
    protected int sequence;

    public int getSequence() {
        return sequence;
    }

    /**
     * The question at this position, or null when it is not on the device.
     */
    public Question getContentObj() {
        // The question is looked up by its Id at each call and never kept, so callers should keep
        // the result.
        return DatabaseHelper.row(Question.class, "Id", contentId);
    }
}
