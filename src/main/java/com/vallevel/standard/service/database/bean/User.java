/*
 * Maps the User table: the account id, the login name, the full name and the roles.
 */
package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A user account kept on the device; Roles holds the user's roles joined by ",".
 */
@DatabaseTable(tableName = "User")
public class User {
    /**
     * Holds the same value as a Student's id: Student.getUserObj looks up a user by Id with the
     * student's id, and BookBuilder.buildStudent reads the names from it.
     */
    @DatabaseField(columnName = "Id", id = true)
    private String id;
    @DatabaseField(columnName = "UserName")
    private String userName;
    @DatabaseField(columnName = "FullName")
    private String fullName;
    @DatabaseField(columnName = "Roles")
    private String roles;

    public User() {
    }

    public User(String id, String userName, String fullName, String roles) {
        this.id = id;
        this.userName = userName;
        this.fullName = fullName;
        this.roles = roles;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getRoles() {
        return roles;
    }
}
