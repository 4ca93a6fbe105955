package com.vallevel.domain;

import android.webkit.MimeTypeMap;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

/**
 * One item of a session's contents as the screen lists and shows it. The item's id is also its
 * content id, the question id its answers are filed under and the key the screen opens it by;
 * its type is a QuestionType name. The flags the screen sets while the student works through the
 * session (selected, checked, completed, answered) live here too.
 */
public class ContentItem extends Question implements ContentQuestion, ContentEntry, QuestionContent {
    @Expose
    private String name;
    /**
     * JSON properties of the item, such as a document's DocumentName and FileExtension.
     */
    @Expose
    private String extendInfo;
    @Expose
    private EnumType.EnumRecordType recordType;
    @Expose
    private boolean recordRequired;
    @Expose
    private boolean allowDownload;
    @Expose
    private boolean viewed;
    @Expose
    private boolean required;
    /**
     * These start as false, but a JSON null replaces them with null. isAnswered treats that as
     * false; getCompleted returns it as is.
     */
    @Expose
    private Boolean completed = false;
    @Expose
    private Boolean answered = false;
    private Boolean selected = false;
    private boolean checked;
    private long startTime;

    /**
     * The content id, the question id and the content url are all the item's id, so setContentId
     * changes all three.
     */
    public String getContentId() {
        return getId();
    }

    public void setContentId(String contentId) {
        setId(contentId);
    }

    public String getQuestionId() {
        return getId();
    }

    /**
     * The key the screen opens the item by.
     */
    public String getContentUrl() {
        return getId();
    }

    public String getQuestionType() {
        return getType();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    /**
     * getJson, getExtendInfo, getProperties and getContent all return the same extendInfo string.
     */
    public String getJson() {
        return extendInfo;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getProperties() {
        return extendInfo;
    }

    public String getContent() {
        return extendInfo;
    }

    /**
     * The MIME type of the item's document, from the FileExtension of its properties; null when
     * it has none.
     */
    public String getMimeType() {
        try {
            // A null or malformed extendInfo throws and gives null. No FileExtension gives "",
            // which maps to null.
            String extension = new JSONObject(extendInfo).optString("FileExtension");
            // Lowercased first, so "PDF" looks up "pdf".
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        } catch (Exception e) {
            return null;
        }
    }

    public EnumType.EnumRecordType getRecordType() {
        // A missing record type counts as Nothing, so isRecording is false for it.
        return recordType == null ? EnumType.EnumRecordType.Nothing : recordType;
    }

    /**
     * True for an item that takes a recording or images from the student.
     */
    public boolean isRecording() {
        return getRecordType() != EnumType.EnumRecordType.Nothing;
    }

    /**
     * True when the item may not be left without its recording or images.
     */
    public boolean getRecordRequirement() {
        return recordRequired;
    }

    public boolean isDownloadable() {
        return allowDownload;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean isRequired() {
        return required;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isAnswered() {
        return Boolean.TRUE.equals(answered);
    }

    public void setAnswered(Boolean answered) {
        this.answered = answered;
    }

    public boolean isSelected() {
        return Boolean.TRUE.equals(selected);
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * The customed games (car, coin, shape, fruit) have no page of their own.
     */
    public boolean isCustomed() {
        // A case-sensitive prefix test; a null type is not customed.
        return getType() != null && getType().startsWith("Customed");
    }
}
