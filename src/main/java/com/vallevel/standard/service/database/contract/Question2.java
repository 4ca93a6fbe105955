package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Question whose child questions are also Question2, so the question tree has the same type at
 * every level.
 */
public class Question2 extends QuestionBase {
    @Expose
    protected Question2 parentQuestion;

    @Expose
    protected List<Question2> childQuestions;

    public List<Question2> getChildQuestions() {
        return childQuestions;
    }

    public void setChildQuestions(List<Question2> childQuestions) {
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
