/*
 * Holds one attached file of an answer: its type, a url that is a local path before upload, and a
 * server id once uploaded. The uuid carries no @Expose and is created on first read; Question2
 * uses it to match entries on update and removal.
 */
package com.vallevel.domain;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.UUID;

public class Recording
{
    @Expose
    private String id;
    @Expose
    private String type;
    private String uuid;
    @Expose
    private String url;
    
    public String getId() {
        return this.id;
    }
    
    /**
     * Copies url, id and type but not uuid, so the updated entry keeps its identity; a null source
     * changes nothing.
     */
    void copyFrom(final Recording recording) {
        if (recording == null) {
            return;
        }
        this.setUrl(recording.getUrl());
        this.setId(recording.getId());
        this.setType(recording.getType());
    }
    
    public void setId(final String id) {
        this.id = id;
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUuid() {
        if (TextUtils.isEmpty(this.uuid)) {
            this.uuid = UUID.randomUUID().toString();
        }
        return this.uuid;
    }
    
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }

    /**
     * The url under the name the session screen reads it by: a local path before upload, the
     * server path after.
     */
    public String getPath() {
        return this.url;
    }
}
