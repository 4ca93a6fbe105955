/*
 * Pairs an integer status, which starts at 1 until setStatus changes it, with a LoginAccount that
 * stays null until setAccount is called.
 */
package com.vallevel.standard.service.database.contract;

public class ProgressCounter {
    private int status = 1;
    private LoginAccount account;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAccount(LoginAccount account) {
        this.account = account;
    }
    public LoginAccount getAccount() {
        return account;
    }
}
