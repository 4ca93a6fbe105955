/*
 * Holds a teacher class's id and display name as read from a response, with plain getters and
 * setters for each.
 */
package com.zalriro.standard.bean;

import com.google.gson.annotations.Expose;

public class TeacherClassResponse {
    @Expose
    private String teacherClassName;
    @Expose
    private String id;

    public String getTeacherClassName() {
        return teacherClassName;
    }

    public void setTeacherClassName(String teacherClassName) {
        this.teacherClassName = teacherClassName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
