package com.vallevel.standard.service.database.contract;

public class ProgressCounter {
    /**
     * Starts at 1, not 0.
     */
    private int count = 1;
    private LoginAccount target;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTarget(LoginAccount target) {
        this.target = target;
    }
    public LoginAccount getTarget() {
        return target;
    }
}
