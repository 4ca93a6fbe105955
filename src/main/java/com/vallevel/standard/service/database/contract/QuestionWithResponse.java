/*
 * Builds questions that can each hold an AnswerEntity, which is set afterwards through
 * setResponse, from QuestionResponse data. The copying constructor recurses into the children,
 * while the no-argument constructor leaves every field at its default.
 */
package com.vallevel.standard.service.database.contract;

import android.text.TextUtils;

import com.vallevel.standard.service.database.enums.EnumType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Question paired with the answer given; childQuestions mirrors the QuestionResponse tree one node at a
 * time.
 */
public class QuestionWithResponse extends QuestionBase {
    @Expose
    protected QuestionWithResponse parentQuestion;
    @Expose
    protected AnswerEntity response;
    @Expose
    protected List<QuestionWithResponse> childQuestions;

    /**
     * q must not be null, because its fields are read at once; the copy also takes the inherited
     * id and dateUpdated. The copy is shallow: topics, grades, coreStandards and the oContent
     * array are the same objects as in q, so changing one of them changes both questions.
     */
    public QuestionWithResponse(QuestionResponse q) {
        this.id = q.id;
        this.dateUpdated = q.dateUpdated;
        this.catelog = q.catelog;
        this.title = q.title;
        this.body = q.body;
        this.imageUrl = q.imageUrl;
        this.questionTypeId = q.questionTypeId;
        this.oContent = q.oContent;
        this.subjectId = q.subjectId;
        this.subjectName = q.subjectName;
        this.answer = q.answer;
        this.isDetail = q.isDetail;
        this.questionExplain = q.questionExplain;
        this.answerExplain = q.answerExplain;
        this.schoolId = q.schoolId;
        this.customAttribute = q.customAttribute;
        this.coreStandards = q.coreStandards;
        this.grades = q.grades;
        this.topics = q.topics;
        this.sameLevelLink = q.sameLevelLink;
        this.nextLevelLink = q.nextLevelLink;
        this.ownerId = q.ownerId;
        this.difficulty = q.difficulty;
        this.version = q.version;
        this.sequence  = q.sequence;
        this.isRead = q.isRead;
        this.canRecord = q.canRecord;
        this.allowDownload = q.allowDownload;
        this.noRightAnswerFlag = q.noRightAnswerFlag;
        // Defaults are applied while copying, so a source whose orientation is null, or whose
        // preventMode is null or "", gives Landscape and "None" in the copy, the same values the
        // QuestionBase getters would give.
        this.orientation = q.orientation == null ?
                EnumType.EnumOrientation.Landscape : q.orientation;
        this.preventMode = TextUtils.isEmpty(q.preventMode) ? "None" : q.preventMode;
        this.skipMsg = q.skipMsg;
        this.skipYesBtnLabel = q.skipYesBtnLabel;
        this.skipNoBtnLabel = q.skipNoBtnLabel;
        this.minTimeMsg = q.minTimeMsg;
        this.minTime = q.minTime;
        // Always a new list, so copies built here never have null children; a source with two
        // children that each have one child yields five new nodes.
        this.childQuestions = new ArrayList<QuestionWithResponse>();
        if(q.childQuestions != null)
            for(QuestionResponse child : q.childQuestions)
                this.childQuestions.add(new QuestionWithResponse((child)));
    }

    public QuestionWithResponse() {

    }

    public List<QuestionWithResponse> getChildQuestions() {
        return childQuestions;
    }

    public void setResponse(AnswerEntity item) {
        this.response  = item;
    }

}
