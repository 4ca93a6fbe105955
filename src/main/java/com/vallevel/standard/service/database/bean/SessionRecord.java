package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A recording a student made in a session.
 */
@DatabaseTable(tableName = "SessionRecord")
public class SessionRecord extends ProgressPart {
    public SessionRecord() {
    }

    /**
     * The row id is generated on insert; progressId names the SessionProgress row.
     */
    public SessionRecord(String progressId, String data) {
        super(progressId, data);
    }
}
