package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * One student's answer in a question's statistics: the student's name and the answer (text, or
 * the address of its page or picture).
 */
public class ReportAnswer {
    @Expose
    private String userName;
    @Expose
    private String answer;

    /**
     * Whether answer is text or an address depends on which list of ReportQuestionDetail holds
     * this answer.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
