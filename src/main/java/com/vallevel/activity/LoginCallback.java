package com.vallevel.activity;

import com.vallevel.api.EQLHelper;
import com.vallevel.api.domain.LoginUser;

/**
 * Carries the outcome of a login by the server to the login screen; a login that succeeded is
 * first remembered, or forgotten, as the remember-me box says.
 */
class LoginCallback extends OfflineLoginCallback {

    LoginCallback(LoginByUserActivity_v3 activity) {
        super(activity);
    }

    @Override
    public void onSuccess(int statusCode, LoginUser loginUser, int forceUpgrade) {
        // The login is remembered or forgotten before super.onSuccess, so it is stored by the time
        // the screen moves on.
        EQLHelper.RememberUserLoginInfo(activity, loginUser.getUserName(), loginUser.getPassword(),
                loginUser.getSchoolId(), loginUser.getFirstRole(), activity.isRememberMeChecked());
        super.onSuccess(statusCode, loginUser, forceUpgrade);
    }
}
