package com.vallevel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;

import com.vallevel.api.ActivityStart;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.api.domain.Session;
import com.vallevel.core.BaseActivity;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Joining a session by its code: the server resolves the code to its session, whose class list
 * then opens. A code this server can't resolve (unknown here, or no server reached) asks whether to
 * check the server settings; confirming closes this screen with RESULT_OK, and the login screen
 * that opened it shows the settings and then opens this screen again.
 */
@EActivity(resName = "activity_login_by_session_code_v3")
public class LoginBySessionCodeActivity_v3 extends BaseActivity {

    @ViewById(resName = "sessionCodeText")
    EditText sessionCodeField;

    AlertDialog confirmDialog;

    /**
     * Opts this screen out of the base class's cookie check.
     */
    @Override
    public boolean NeedCheckCookie() {
        return false;
    }

    @Click(resName = "mBtnBack")
    void onBackClick() {
        finish();
    }

    @Click(resName = "mBtnGo")
    void onGoClick() {
        // The code is trimmed, so input made only of spaces counts as empty and never reaches the
        // server.
        String code = sessionCodeField.getText().toString().trim();
        if (code.isEmpty()) {
            getBaseHelper().showAlertDialog(getString(R.string.dialog_sorry), getString(R.string.session_code_empty));
            return;
        }
        getBaseHelper().showLoadingDialog();
        // Uri.encode keeps the code to a single path segment. For example, "AB 1/2" becomes
        // "AB%201%2F2".
        EQLHelper.doGetData(this, "api/session/code/" + Uri.encode(code), true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                getBaseHelper().dismissProgressDialog();
                Session session = EQLHelper.gson.fromJson(data, Session.class);
                ActivityStart.StartStudentRegisterActivity(LoginBySessionCodeActivity_v3.this, session, 1, 2);
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                getBaseHelper().dismissProgressDialog();
                // Only CODE_NO_CONNECTION gets the internet message. Every other failure is
                // reported as a code that was not found.
                showConfirmDialog(getString(statusCode == EQLHelper.CODE_NO_CONNECTION
                        ? R.string.setting_hs_cannot_access_internet : R.string.session_code_not_found));
            }
        }, false);
    }

    void showConfirmDialog(String reason) {
        // The positive button gets a null listener here and is replaced after show(), so pressing
        // it does not dismiss the dialog by itself.
        confirmDialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_sorry)
                .setMessage(reason + " " + getString(R.string.session_code_check_settings))
                .setPositiveButton(R.string.button_ok, null)
                .setNegativeButton(R.string.button_cancel, null)
                .show();
        // getButton only returns the button once the dialog is shown, so this call must follow
        // show().
        confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LoginConfirmClickListener(this));
    }
}
