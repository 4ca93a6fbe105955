/*
 * Fetches the logged-in user's certificates by the user id held in the session info. It builds one
 * line per certificate from its name and issuedOn fields and shows them in the fragment's message
 * dialog.
 */
package com.vallevel.activity;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.EQLApplication;
import com.vallevel.standard.activity.sdk.R;

/**
 * Shows the user's certificates from the server in a dialog; a failure is toasted.
 */
class MeCertificatesClickListener implements View.OnClickListener {
    final MeFragment fragment;

    MeCertificatesClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final Activity activity = fragment.getActivity();
        // A fragment that is no longer attached has no activity to show a dialog in, so the click
        // does nothing.
        if (activity == null) {
            return;
        }
        String path = "api/student/" + EQLApplication.getInstance().getSessionInfo().getUserId() + "/certificates";
        EQLHelper.doGetData(activity, path, true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                String msg = "";
                // The reply must be a JSON array of objects. Each object adds "name (issuedOn)"
                // and a newline, so two items give two lines.
                for (JsonElement item : JsonParser.parseString(data).getAsJsonArray()) {
                    JsonObject certificate = item.getAsJsonObject();
                    msg += certificate.get("name").getAsString() + " (" + certificate.get("issuedOn").getAsString() + ")\n";
                }
                // An empty array leaves msg empty and shows the none text; otherwise trim drops
                // the last newline.
                fragment.getBaseHelper().showMessageDialog(activity.getString(R.string.me_certificates),
                        msg.isEmpty() ? activity.getString(R.string.me_certificates_none) : msg.trim());
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
            }
        }, true);
    }
}
