package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A question in a session's statistics: the header of ReportQuestion with every student's
 * answers (texts, pictures, filled pages), a line per option or per number of right blanks, and
 * the share of the students who answered.
 */
public class ReportQuestionDetail extends ReportQuestion {
    /**
     * Answers are split by kind into three lists, each null until set. clone() comes from
     * ReportQuestion and returns a plain ReportQuestion, so a copy keeps none of these fields.
     */
    @Expose
    private List<ReportAnswer> textAnswers;
    @Expose
    private List<ReportAnswer> imageAnswers;
    @Expose
    private List<ReportAnswer> fillAnswers;
    @Expose
    private List<AnswerStat> statistics;
    @Expose
    private double percentage;
    @Expose
    private String countText;

    public List<ReportAnswer> getTextAnswers() {
        return textAnswers;
    }

    public void setTextAnswers(List<ReportAnswer> textAnswers) {
        this.textAnswers = textAnswers;
    }

    public List<ReportAnswer> getImageAnswers() {
        return imageAnswers;
    }

    public void setImageAnswers(List<ReportAnswer> imageAnswers) {
        this.imageAnswers = imageAnswers;
    }

    public List<ReportAnswer> getFillAnswers() {
        return fillAnswers;
    }

    public void setFillAnswers(List<ReportAnswer> fillAnswers) {
        this.fillAnswers = fillAnswers;
    }

    public List<AnswerStat> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<AnswerStat> statistics) {
        this.statistics = statistics;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }
}
