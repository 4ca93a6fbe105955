package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.session.data.DatabaseHelper;

/**
 * A student of the sessions on the device; its id is the id of the student's user account.
 */
@DatabaseTable(tableName = "Student")
public class Student {
    /**
     * Same value as User.Id; getUserObj looks the account up by it.
     */
    @DatabaseField(columnName = "Id", id = true)
    private String id;

    public Student() {
    }

    public Student(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The student's user account.
     */
    public User getUserObj() {
        // A new query on each call; BookBuilder allows for no account being found.
        return DatabaseHelper.row(User.class, "Id", id);
    }
}
