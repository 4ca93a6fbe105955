package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Question whose child questions are also QuestionResponse, so the question tree has the same type at
 * every level.
 */
public class QuestionResponse extends QuestionBase {
    /**
     * The tree links both ways. childQuestions may be null, and setChildQuestions stores the given
     * list itself.
     */
    @Expose
    protected QuestionResponse parentQuestion;

    @Expose
    protected List<QuestionResponse> childQuestions;

    public List<QuestionResponse> getChildQuestions() {
        return childQuestions;
    }

    public void setChildQuestions(List<QuestionResponse> childQuestions) {
        this.childQuestions = childQuestions;
    }

    /**
     * The name of the package file that holds this question's data.
     */
    @Expose
    protected String dataFile;

    public void setDataFile(String dataFile) {
        this.dataFile = dataFile;
    }
}
