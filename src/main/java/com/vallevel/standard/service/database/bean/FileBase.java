package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A file kept on the device, under its id in the app's storage folder (Utils.getFilePath gives its path).
 */
@DatabaseTable(tableName = "File")
public class FileBase {
    /**
     * Set by the caller, not generated; SessionFile.FileId holds this value.
     */
    @DatabaseField(columnName = "Id", id = true)
    private String id;
    @DatabaseField(columnName = "FileName")
    private String fileName;

    public FileBase() {
    }

    public FileBase(String id, String fileName) {
        this.id = id;
        this.fileName = fileName;
    }
}
