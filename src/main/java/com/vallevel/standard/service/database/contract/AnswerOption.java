package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * An option of a choice question, as its body lists it (id, title, right or not); as a line of
 * the statistics it counts the students who chose it.
 */
public class AnswerOption extends AnswerStat {
    @Expose
    protected String title;
    /**
     * Taken from the question body: whether this option is a right one. The id, count and
     * percentage are inherited from AnswerStat.
     */
    @Expose
    protected boolean correct;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
