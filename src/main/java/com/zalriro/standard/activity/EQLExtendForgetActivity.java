/*
 * Sends a password-reset request for a typed user name or email and shows the outcome on the same
 * screen. On submit the trimmed input goes through Utils.EncodeStr into the ResetPasswordApi path,
 * with an empty school id. Both callbacks end in submitFinish, which runs on the main thread,
 * dismisses the progress indicator and passes the result to updateSubmitInfo. That method either
 * hides the form and shows a "sent" message built from the response's contract text, or keeps the
 * form visible and reports the failure.
 */
package com.zalriro.standard.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.BaseActivity;
import com.zalriro.standard.R;
import com.zalriro.standard.bean.EQLExtendSchoolResponse;
import com.zalriro.standard.core.Utils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_eql_extend_forget)
public class EQLExtendForgetActivity extends BaseActivity
{

    @ViewById(resName = "usernameEdit")
    EditText usernameEdit;

    @ViewById(resName = "infoText")
    TextView infoText;

    @ViewById(resName = "submitLayout")
    View submitLayout;

    /**
     * Positional format: %1$s takes the encoded user name and %2$s the school id, which submitReg
     * always passes as "".
     */
    public String ResetPasswordApi = "api/account/ResetPasswordByEmail/v2?userNameOrEmail=%1$s&schoolId=%2$s";


    @Override
    public void InitImpl()
    {
        // Starts in the failure state with code 0 and no dialog, so the form is visible, the info
        // line is empty and no alert appears.
        updateSubmitInfo(false,0, "", false);

    }

    @Click(resName = "mBtnBack")
    void back() {
        // Go back to the previous activity
        finish();
    }

    @Override
    public boolean NeedCheckCookie() {
        return false;
    }

    @Click(resName = "submitBtn")
    void submitReg() {
        String userName = usernameEdit.getText().toString().trim();
        // Whitespace-only input counts as empty: a toast is shown and no request is sent.
        if (TextUtils.isEmpty(userName)) {
            EQLHelper.showToast(this, getString(R.string.eql_extend_reg_empty_email), Toast.LENGTH_LONG);
            usernameEdit.requestFocus();
        } else {
            EQLHelper.showProgress(this, "", "");
            EQLHelper.resetMyCookieStore(this);
            EQLHelper.doGetData(this, String.format(ResetPasswordApi, Utils.EncodeStr(userName), ""), true, new CommCallBackWithOrigErrorCode<String>() {
                @Override
                public void onSuccess(int statusCode, String data) {
                    submitFinish(true, 0, data);
                }

                @Override
                public void onFailure(int statusCode, int ErrorCode, String msg, int origCode) {
                    // Passes origCode rather than ErrorCode, so the 400 check in updateSubmitInfo
                    // compares against this value.
                    submitFinish(false, origCode, msg);
                }
            }, false);
        }
    }

    /**
     * Called from network callbacks; the subclass posts the body to the main thread before views
     * are touched.
     */
    @UiThread
    void submitFinish(boolean isSuccess,int code, String msg) {
        EQLHelper.dismissProgress(this);

        updateSubmitInfo(isSuccess, code, msg, true);
    }

    void updateSubmitInfo(boolean isSucess,int errorCode, String msg, boolean showDialog){
        String info = "";
        // Clears the info line first so no earlier message stays visible on either branch.
        infoText.setText(info);
        if(isSucess){
            //成功
            submitLayout.setVisibility(View.GONE);
            EQLExtendSchoolResponse response = Utils.ClassFromJson(msg, EQLExtendSchoolResponse.class);
            String contract = "";
            if(response != null){
                contract = response.getContractStr();
            }
            // Example: a response with contract text "X" gives the contract-format string around
            // "X", which is then placed into the sent message; a null response or empty text uses
            // the default contract string.
            if(TextUtils.isEmpty(contract)){
                contract = getString(R.string.eql_extend_forget_info_email_contract_default);
            }else{
                contract = String.format(getString(R.string.eql_extend_forget_info_email_contract_format), contract);
            }
            info = String.format(getString(R.string.eql_extend_forget_info_email_sended), contract);
            infoText.setText(info);
        }
        else{
            //失败
            submitLayout.setVisibility(View.VISIBLE);
            // A 400 code always shows the inline not-found text, whether or not showDialog is set.
            if(errorCode == 400){
                info = getString(R.string.eql_extend_forget_info_username_not_found);
                infoText.setText(info);
            }
            else if(showDialog){
                infoText.setText("");
                if(TextUtils.isEmpty(msg)){
                    msg = getString(R.string.eql_extend_submit_failed);
                }
                EQLHelper.showAlertDialog(EQLExtendForgetActivity.this, getString(R.string.dialog_sorry), msg);
            }
        }


    }


}
