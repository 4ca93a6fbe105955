package com.vallevel.activity;

import com.vallevel.api.SchoolRoleHelper;

/**
 * Carries the school and role the user has (or chose) on to the login itself: by credentials
 * when the next server is to be tried, else the usual way; a failure gets the message for its
 * code.
 */
class SchoolRoleCallback implements SchoolRoleHelper.ResultCallBackWithCancelErrorCode<String> {
    final LoginByUserActivity_v3 activity;
    final boolean tryNextServer;
    final boolean manualStart;

    SchoolRoleCallback(LoginByUserActivity_v3 activity, boolean tryNextServer, boolean manualStart) {
        this.activity = activity;
        this.tryNextServer = tryNextServer;
        this.manualStart = manualStart;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSelect(String schoolId, String role) {
        // tryNextServer picks the login by credentials; otherwise the cached login runs with the
        // same school and role.
        if (tryNextServer) {
            activity.loginWithCredentials(schoolId, role, manualStart);
        } else {
            activity.loginFromCache(schoolId, role, manualStart);
        }
    }

    @Override
    public void onSuccess(int StatusCode, String data) {
        // Success only closes the progress dialog; the school and role arrive through onSelect.
        activity.getBaseHelper().dismissProgressDialog();
    }

    @Override
    public void onFailure(int StatusCode, int ErrorCode, String message) {
        activity.getBaseHelper().dismissProgressDialog();
        // The error code picks the message here, not the status code as in OfflineLoginCallback.
        activity.showLoginError(ErrorCode, message);
    }
}
