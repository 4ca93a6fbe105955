package com.vallevel.domain;

/**
 * How an item's submitted answer was marked.
 */
public class AnswerState {
    private final Object result;

    /**
     * The result is kept as given; nothing checks that it is a Boolean or null.
     */
    public AnswerState(Object result) {
        this.result = result;
    }

    /**
     * Boolean true for a right answer, false for a wrong one, null when not marked.
     */
    public Object getResult() {
        return result;
    }
}
