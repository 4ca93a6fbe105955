package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A page of a book a student read in a session.
 */
@DatabaseTable(tableName = "SessionBook")
public class SessionBook extends ProgressPart {
    public SessionBook() {
    }

    /**
     * The row id is generated on insert; progressId names the SessionProgress row.
     */
    public SessionBook(String progressId, String data) {
        super(progressId, data);
    }
}
