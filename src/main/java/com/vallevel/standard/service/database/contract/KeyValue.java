/*
 * Holds one name and value string pair, both exposed to Gson, on top of whatever ResponseBase
 * carries.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

public class KeyValue extends ResponseBase{
    @Expose
    private String name;

    @Expose
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
