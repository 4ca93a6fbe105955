package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

/**
 * An option of a choice question in one student's result: whether it is right and whether the
 * student chose it.
 */
public class ChoiceOption {
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private boolean correct;
    @Expose
    private boolean selected;

    /**
     * correct and selected are independent: an option can be selected and wrong, or right and not
     * selected.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
