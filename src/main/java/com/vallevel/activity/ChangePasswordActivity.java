/*
 * Checks the two typed passwords on the device, then sends a PUT with the login's user name, its
 * current password and the new one. On success the remembered login is updated when there is one,
 * the form is hidden and the new password goes back as the result; on failure the server's
 * message, or else the status code, is shown.
 */
package com.vallevel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.BaseActivity;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Change-password screen: the user enters a new password, which replaces the one of the current
 * login on the server. Mistakes and the server's answer are shown in infoText.
 */
@EActivity(resName = "activity_change_password")
public class ChangePasswordActivity extends BaseActivity {

    /**
     * The login extras come from the starting intent; loginPassword is sent as the old password,
     * and all four are written back when the login is remembered.
     */
    @Extra("loginUserName")
    String loginUserName;

    @Extra("loginPassword")
    String loginPassword;

    @Extra("loginSchool")
    String loginSchool;

    @Extra("loginRole")
    String loginRole;

    @ViewById(resName = "newPasswordEdit")
    EditText newPasswordEdit;

    @ViewById(resName = "confirmPasswordEdit")
    EditText confirmPasswordEdit;

    @ViewById(resName = "infoText")
    TextView infoText;

    @ViewById(resName = "submitLayout")
    View submitLayout;

    @Click(resName = "mBtnBack")
    void back() {
        finish();
    }

    @Click(resName = "submitBtn")
    void submit() {
        final String newPassword = newPasswordEdit.getText().toString();
        // The checks run in order and each one stops the submit: first an empty new password, then
        // a confirmation that differs; the field at fault gets the focus.
        if (TextUtils.isEmpty(newPassword)) {
            infoText.setText(R.string.change_password_empty);
            newPasswordEdit.requestFocus();
        } else if (!newPassword.equals(confirmPasswordEdit.getText().toString())) {
            infoText.setText(R.string.change_password_mismatch);
            confirmPasswordEdit.requestFocus();
        } else {
            // Clears any earlier message so a stale error does not stay beside the waiting dialog.
            infoText.setText("");
            EQLHelper.showProgress(this, "", getString(R.string.action_waiting));
            JsonObject body = new JsonObject();
            body.addProperty("userName", loginUserName);
            body.addProperty("oldPassword", loginPassword);
            body.addProperty("newPassword", newPassword);
            EQLHelper.doPut(this, "api/account/changePassword", body, true, new CommCallBackWithOrigErrorCode<String>() {
                @Override
                public void onSuccess(int statusCode, String data) {
                    // Both callbacks dismiss the progress dialog first, as it was shown before the
                    // request.
                    EQLHelper.dismissProgress(ChangePasswordActivity.this);
                    // A remembered login keeps working at the next start.
                    if (EQLHelper.IsRemember()) {
                        EQLHelper.RememberUserLoginInfo(ChangePasswordActivity.this, loginUserName, newPassword, loginSchool, loginRole, true);
                    }
                    // Hiding the form stops a second request, which would still send the old
                    // loginPassword that the server no longer holds.
                    submitLayout.setVisibility(View.GONE);
                    infoText.setText(R.string.change_password_done);
                    // The main screen takes the new password from the result (request 10).
                    setResult(RESULT_OK, new Intent().putExtra("loginPassword", newPassword));
                }

                @Override
                public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                    EQLHelper.dismissProgress(ChangePasswordActivity.this);
                    // With an empty message the status code fills the error_status_code text, e.g.
                    // a 500 status gives that text with 500 in it.
                    infoText.setText(TextUtils.isEmpty(msg) ? getString(R.string.error_status_code, statusCode) : msg);
                }
            }, false);
        }
    }
}
