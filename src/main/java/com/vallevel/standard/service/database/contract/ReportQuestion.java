/*
 * Holds a question's header and one student's result as plain fields with setters and a few
 * getters. Every field carries @Expose, so Gson writes and reads all of them. clone is the only
 * logic: it gives each student a separate copy of a shared question, and each copy gets a list of
 * options of its own.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;
import com.vallevel.standard.service.database.enums.EnumType;

import java.util.ArrayList;
import java.util.List;

/**
 * A question in a session's results: its header (id, title, type, place in the session) and one
 * student's result (options chosen, right count, open answer, picture, page address).
 */
public class ReportQuestion {
    @Expose
    protected String id;
    @Expose
    protected String title;
    @Expose
    protected EnumType.EnumQuestionType questionType;
    @Expose
    protected boolean noRightAnswer;
    @Expose
    protected double sequence;
    /**
     * Options stay null until setOptions is called, and clone keeps a null list as null rather
     * than making an empty one.
     */
    @Expose
    protected List<ChoiceOption> options;
    @Expose
    protected int correctCount;
    @Expose
    protected String contentUrl;
    @Expose
    protected String openEndedAnswer;
    @Expose
    protected String imageUrl;

    /**
     * A copy for one student: the header and what is set so far, with a list of options of its
     * own.
     */
    @Override
    public ReportQuestion clone() {
        // The copy is built field by field with new ReportQuestion(), not with super.clone().
        // Calling it on a ReportQuestionDetail therefore returns a plain ReportQuestion without
        // that detail's answers or statistics.
        ReportQuestion copy = new ReportQuestion();
        copy.id = id;
        copy.title = title;
        copy.questionType = questionType;
        copy.noRightAnswer = noRightAnswer;
        copy.sequence = sequence;
        // The new ArrayList holds the same ChoiceOption objects. Adding or removing options on one
        // copy leaves the others alone, but setSelected or setCorrect on an option is seen by
        // every copy that shares it.
        copy.options = options == null ? null : new ArrayList<>(options);
        copy.correctCount = correctCount;
        copy.contentUrl = contentUrl;
        copy.openEndedAnswer = openEndedAnswer;
        copy.imageUrl = imageUrl;
        return copy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setQuestionType(EnumType.EnumQuestionType questionType) {
        this.questionType = questionType;
    }

    public void setNoRightAnswer(boolean noRightAnswer) {
        this.noRightAnswer = noRightAnswer;
    }

    public double getSequence() {
        return sequence;
    }

    public void setSequence(double sequence) {
        this.sequence = sequence;
    }

    public List<ChoiceOption> getOptions() {
        return options;
    }

    public void setOptions(List<ChoiceOption> options) {
        this.options = options;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setOpenEndedAnswer(String openEndedAnswer) {
        this.openEndedAnswer = openEndedAnswer;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
