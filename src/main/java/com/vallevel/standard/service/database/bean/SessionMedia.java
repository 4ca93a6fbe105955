package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A picture or other media a student added in a session.
 */
@DatabaseTable(tableName = "SessionMedia")
public class SessionMedia extends ProgressPart {
    public SessionMedia() {
    }

    /**
     * The row id is generated on insert; progressId names the SessionProgress row.
     */
    public SessionMedia(String progressId, String data) {
        super(progressId, data);
    }
}
