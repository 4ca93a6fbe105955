/*
 * Registration payload sent by Gson; church has no @Expose, so a Gson built to honour only exposed
 * fields leaves it out.
 */
package com.zalriro.standard.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegRequest implements Serializable {
    @Expose
    public String userName;
    @Expose
    public String password;
    @Expose
    public String firstName;
    @Expose
    public String lastName;
    @Expose
    public String email;
    @Expose
    public String phoneNumber;
    @Expose
    public boolean allowPDPA;
    @Expose
    public String schoolId;
    @Expose
    public String gender;
    @Expose
    public String teamName;
    @Expose
    public String sourceType;
    @Expose
    public List<String> teacherClassIds;

    public String church;

    /**
     * Starts teacherClassIds as an empty list so class ids can be added without a null check.
     */
    public RegRequest() {
        teacherClassIds = new ArrayList<>();
    }
}
