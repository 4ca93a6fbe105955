package com.vallevel.activity;

import com.vallevel.api.LoginHelper;
import com.vallevel.api.domain.LoginUser;

/**
 * Carries the outcome of a login without the server to the login screen: the next screen, or the
 * message for the failure's code.
 */
class OfflineLoginCallback implements LoginHelper.LoginCallBack {
    final LoginByUserActivity_v3 activity;

    OfflineLoginCallback(LoginByUserActivity_v3 activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, LoginUser loginUser, int forceUpgrade) {
        // The progress dialog is closed on both outcomes, so a failed login never leaves it open.
        activity.getBaseHelper().dismissProgressDialog();
        activity.onLoginSuccess(loginUser, forceUpgrade);
    }

    @Override
    public void onFailure(int statusCode, String msg) {
        activity.getBaseHelper().dismissProgressDialog();
        // The status code picks the message here, not a separate error code.
        activity.showLoginError(statusCode, msg);
    }
}
