/*
 * Maps the SessionFile table, linking a session id to the id of a file kept on the device.
 */
package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * That a file (FileBase) belongs to a session.
 */
@DatabaseTable(tableName = "SessionFile")
public class SessionFile {
    /**
     * Generated by the database on insert; the row is identified by this number, not by the pair
     * of ids.
     */
    @DatabaseField(columnName = "Id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "SessionId")
    private String sessionId;
    @DatabaseField(columnName = "FileId")
    private String fileId;

    public SessionFile() {
    }

    public SessionFile(String sessionId, String fileId) {
        this.sessionId = sessionId;
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }
}
