package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A question of a session without a deck, at its position in the session.
 */
@DatabaseTable(tableName = "SessionContent")
public class SessionContent extends ContentLink {
    /**
     * Used only when the session has no deck; Session reads these by SessionId in Sequence order.
     */
    @DatabaseField(columnName = "SessionId")
    private String sessionId;

    public SessionContent() {
    }

    public SessionContent(String sessionId, String contentId, int sequence) {
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.sequence = sequence;
    }
}
