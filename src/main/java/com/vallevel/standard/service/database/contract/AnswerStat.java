package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * One line of a question's statistics: a label (an option or a number of right blanks), how many
 * answered so, and their share of the whole (0 to 100).
 */
public class AnswerStat {
    @Expose
    protected String id;
    @Expose
    protected String label;
    /**
     * The count is kept as text, with countText beside it for display; neither is parsed here.
     */
    @Expose
    protected String count;
    @Expose
    protected String countText;
    /**
     * Share of all answers, 0 to 100; for example, 3 of 12 answers gives 25.
     */
    @Expose
    protected double percentage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }
}
