/*
 * Handles the confirm button of the login activity's dialog: it closes the dialog and, when
 * settings require it, finishes the activity with an OK result.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.view.View;

class LoginConfirmClickListener implements View.OnClickListener {
    final LoginBySessionCodeActivity_v3 loginActivity;
    LoginConfirmClickListener(LoginBySessionCodeActivity_v3 loginActivity) {
        this.loginActivity = loginActivity;
    }
    @Override
    public void onClick(View v) {
        loginActivity.confirmDialog.dismiss();
        // The field is cleared so the activity no longer holds the dismissed dialog.
        loginActivity.confirmDialog = null;
        if (loginActivity.getBaseHelper().settings.shouldFinishOnConfirm())
        {
            loginActivity.setResult(Activity.RESULT_OK);
            loginActivity.finish();
        }
    }
}
