package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * An option's statistics line with the names of the students who chose it.
 */
public class AnswerOptionDetail extends AnswerOption {
    /**
     * The names of the students who chose this option; null until set.
     */
    @Expose
    private List<String> userNames;

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }
}
