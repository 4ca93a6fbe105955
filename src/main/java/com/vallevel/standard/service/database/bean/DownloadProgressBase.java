package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * How far the download of a session (or other item) to the device has come: its data and its
 * files, each from 0 to 100.
 */
@DatabaseTable(tableName = "DownloadProgress")
public class DownloadProgressBase {
    /**
     * ORMLite stores an enum by its constant name by default, so renaming a constant means stored
     * rows no longer match.
     */
    public enum DataTypeEnum {
        Session,
        CourseBook
    }

    @DatabaseField(columnName = "Id", id = true)
    private String id;
    @DatabaseField(columnName = "DataType")
    private DataTypeEnum dataType;
    @DatabaseField(columnName = "DataProgress")
    private int dataProgress;
    @DatabaseField(columnName = "FileProgress")
    private int fileProgress;

    public DownloadProgressBase() {
    }

    public DownloadProgressBase(String id, DataTypeEnum dataType, int dataProgress, int fileProgress) {
        this.id = id;
        this.dataType = dataType;
        this.dataProgress = dataProgress;
        this.fileProgress = fileProgress;
    }

    public String getId() {
        return id;
    }

    /**
     * Any value of 100 or more counts as done; nothing here caps the stored progress.
     */
    public boolean CheckDataDownloadSuccess() {
        return dataProgress >= 100;
    }

    /**
     * Files are checked apart from data, so data can be complete while files are not.
     */
    public boolean CheckDataFileDownloadSuccess() {
        return fileProgress >= 100;
    }
}
