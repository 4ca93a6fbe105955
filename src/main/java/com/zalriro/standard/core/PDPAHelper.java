/*
 * Shows a consent dialog with clickable links. If the user accepts, it sends a PUT to the
 * student's acceptPdpa path and reports the outcome through ResultListener. The flag passed to
 * onResult is true on every path except a successful submit. That covers cancel, a finishing
 * activity, any exception while building the dialog, and a failed request. Only a success response
 * gives false. The result of the request is posted to a Handler on the context's main looper, so
 * dismissing the progress and calling the listener happen on that thread.
 */
package com.zalriro.standard.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.zalriro.standard.R;

public class PDPAHelper {
    public Context mContext;

    public Handler mHandler;

    /**
     * Holds at most one open dialog; it is cleared whenever the dialog is dismissed.
     */
    AlertDialog mDialog;

    public interface ResultListener {
        public void onResult(boolean finished);
    }

    public PDPAHelper(Context context) {
        mContext = context;
        mHandler = new Handler(context.getMainLooper());
    }

    public void showPDPADialog(final String userId, final ResultListener listener) {
        try {
            // Dismisses any dialog still open, so repeated calls never stack two consent dialogs.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }

            // A finishing activity cannot host a new dialog, so the listener is told true at once
            // and nothing is shown.
            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    if (listener != null) {
                        listener.onResult(true);
                    }
                    return;
                }
            }

            mDialog = new AlertDialog.Builder(mContext).create();
            // The dialog is shown before setContentView, so the custom layout replaces the content
            // AlertDialog installs on first show, and window lookups then find its views.
            mDialog.show();
            mDialog.setCancelable(false);

            final Window window = mDialog.getWindow();

            mDialog.setContentView(R.layout.dialog_pdpa);

            TextView pdpaText = window.findViewById(R.id.pdpaText);
            pdpaText.setText(Utils.getClickableHtml(mContext, mContext.getString(R.string.eql_extend_pdpa_info2), false));
            // Without LinkMovementMethod the links in the text would not respond to taps.
            pdpaText.setMovementMethod(LinkMovementMethod.getInstance());

            window.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();;
                    mDialog = null;

                    // The dialog is dismissed before the request, so the progress indicator shown
                    // by submitPDPA is the only thing on screen.
                    submitPDPA(userId, listener);
                }
            });

            window.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();;
                    mDialog = null;

                    if (listener != null) {
                        listener.onResult(true);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building the dialog still ends the flow with true, so the caller
            // is never left without a result.
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    public void submitPDPA(String userId, final ResultListener listener) {
        EQLHelper.showProgress(mContext, "", "");

        // For userId "42" the path becomes "api/student/42/acceptPdpa".
        String path = String.format("api/student/%1$s/acceptPdpa", userId);
        // Sends the PUT with a null body; both callbacks go through submitFinish, so progress is
        // always dismissed.
        EQLHelper.doPut(mContext, path, null, true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String content) {
                submitFinish(true, listener);
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String content, int origCode) {
                submitFinish(false, listener);
            }
        }, false);
    }

    /**
     * Turns success into the listener's flag by negation: success gives false, failure gives true.
     */
    public void submitFinish(final boolean isSuccess, final PDPAHelper.ResultListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EQLHelper.dismissProgress(mContext);

                if (listener != null) {
                    listener.onResult(!isSuccess);
                }
            }
        });
    }
}
