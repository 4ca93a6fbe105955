/*
 * Carries the fields that every question record shares: text and media, difficulty and type enums,
 * subject, topic, grade and standard lists, answers and explanations, and the minimum-time and
 * skip-prompt settings. Every field is marked @Expose, so Gson reads and writes all of them when
 * it is built to honour that annotation. By default the JSON keys are the field names, such as
 * isDetail and isRead, not the accessor names. Most accessors only store or return a field;
 * getOrientation and getPreventMode supply defaults for missing values. Subclasses reach the
 * protected fields directly, as QuestionWithResponse does when it copies a QuestionResponse.
 */
package com.vallevel.standard.service.database.contract;

import android.text.TextUtils;

import com.vallevel.standard.service.database.enums.EnumType;
import com.google.gson.annotations.Expose;

import java.util.List;

public class QuestionBase extends ResponseBase {
    /**
     * String fields stay null when the JSON lacks them; among the getters, only getPreventMode
     * replaces a missing string.
     */
    @Expose
    protected String title;
    @Expose
    protected String imageUrl;
    @Expose
    protected String body;
    /**
     * Under Gson's built-in enum handling the JSON holds the constant name, and a name that
     * matches no constant leaves this field null.
     */
    @Expose
    protected EnumType.EnumQuestionDifficulty difficulty;
    @Expose
    protected boolean isDetail;
    @Expose
    protected int sequence;
    @Expose
    protected boolean allowDownload;
    @Expose
    protected int version;
    @Expose
    protected String subjectId;
    @Expose
    protected String subjectName;
    @Expose
    protected EnumType.EnumQuestionType questionTypeId;
    @Expose
    protected List<TopicResponse> topics;
    @Expose
    protected List<Grade> grades;
    @Expose
    protected List<NamedResponse> coreStandards;
    @Expose
    protected String sameLevelLink;
    @Expose
    protected String nextLevelLink;
    @Expose
    protected String answer;
    @Expose
    protected String schoolId;
    @Expose
    protected String ownerId;
    @Expose
    protected String questionExplain;
    @Expose
    protected String answerExplain;
    @Expose
    protected boolean canRecord;
    @Expose
    protected OContent[] oContent;
    @Expose
    protected boolean isRead;
    @Expose
    protected boolean noRightAnswerFlag;
    @Expose
    protected String catelog;
    @Expose
    protected String customAttribute;
    /**
     * Public, so reading the field directly skips the Landscape default that getOrientation fills
     * in and can still see null.
     */
    @Expose
    public EnumType.EnumOrientation orientation;

    /**
     * Free text; getPreventMode reports an empty or missing value as "None" but leaves this field
     * unchanged.
     */
    @Expose
    protected String preventMode;
    /**
     * Stays 0 when absent from the JSON, so an explicit 0 cannot be told apart from a missing
     * value.
     */
    @Expose
    protected int minTime;
    @Expose
    protected String minTimeMsg;
    @Expose
    protected String skipMsg;
    @Expose
    protected String skipYesBtnLabel;
    @Expose
    protected String skipNoBtnLabel;

    public boolean isCanRecord() {
        return canRecord;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public boolean isNoRightAnswerFlag() {
        return noRightAnswerFlag;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public void setOrientation(EnumType.EnumOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDifficulty(EnumType.EnumQuestionDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    public void setQuestionTypeId(EnumType.EnumQuestionType questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public void setCoreStandards(List<NamedResponse> coreStandards) {
        this.coreStandards = coreStandards;
    }

    public void setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Stores the caller's list itself, not a copy, so changes made through either reference are
     * seen by both.
     */
    public void setGrades(List<Grade> grades) {
        this.grades = grades;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public String getAnswer() {
        return answer;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTopics(List<TopicResponse> topics) {
        this.topics = topics;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public String getBody() {
        return body;
    }

    public void setCatelog(String catelog) {
        this.catelog = catelog;
    }

    public void setNoRightAnswerFlag(boolean noRightAnswerFlag) {
        this.noRightAnswerFlag = noRightAnswerFlag;
    }

    public String getCatelog() {
        return catelog;
    }

    public void setCustomAttribute(String customAttribute) {
        this.customAttribute = customAttribute;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getCustomAttribute() {
        return customAttribute;
    }

    public void setMinTimeMsg(String minTimeMsg) {
        this.minTimeMsg = minTimeMsg;
    }

    public EnumType.EnumQuestionDifficulty getDifficulty() {
        return difficulty;
    }

    public void setNextLevelLink(String nextLevelLink) {
        this.nextLevelLink = nextLevelLink;
    }

    public List<Grade> getGrades() {
        return grades;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setPreventMode(String preventMode) {
        this.preventMode = preventMode;
    }

    public String getMinTimeMsg() {
        return minTimeMsg;
    }

    public void setSameLevelLink(String sameLevelLink) {
        this.sameLevelLink = sameLevelLink;
    }

    public String getNextLevelLink() {
        return nextLevelLink;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    /**
     * A null orientation is replaced by Landscape and stored back, so the first call changes the
     * object, and afterwards the public field and any later serialization show Landscape. Calling
     * setOrientation(null) again just repeats this on the next call.
     */
    public EnumType.EnumOrientation getOrientation() {
        if(this.orientation == null)
            this.orientation = EnumType.EnumOrientation.Landscape;
        return orientation;
    }

    public void setSkipMsg(String skipMsg) {
        this.skipMsg = skipMsg;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setSkipNoBtnLabel(String skipNoBtnLabel) {
        this.skipNoBtnLabel = skipNoBtnLabel;
    }

    /**
     * Unlike getOrientation, this default is not stored: null or "" returns "None" and the field
     * keeps its value. TextUtils.isEmpty does not trim, so a single space is returned as it is,
     * not as "None".
     */
    public String getPreventMode() {
        if(TextUtils.isEmpty(preventMode))
            return "None";
        return preventMode;
    }

    public void setSkipYesBtnLabel(String skipYesBtnLabel) {
        this.skipYesBtnLabel = skipYesBtnLabel;
    }

    public EnumType.EnumQuestionType getQuestionTypeId() {
        return questionTypeId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSameLevelLink() {
        return sameLevelLink;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSkipMsg() {
        return skipMsg;
    }

    public String getSkipNoBtnLabel() {
        return skipNoBtnLabel;
    }

    public String getSkipYesBtnLabel() {
        return skipYesBtnLabel;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTitle() {
        return title;
    }

    public List<TopicResponse> getTopics() {
        return topics;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAllowDownload() {
        return allowDownload;
    }

}
