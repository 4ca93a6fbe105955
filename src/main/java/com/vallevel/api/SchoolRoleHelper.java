/*
 * Fetches a user's school/role pairs as JSON text and settles on one through pick. pick first
 * reports the raw text through onSuccess and then goes by count: none fail with 1003, one is
 * selected at once, and several open a choice dialog. Offline, the list is the user's SD-card
 * accounts, serialized with the shared gson so that pick reads both sources the same way. A single
 * call therefore reaches the callback twice when data arrives: onSuccess, then one of onSelect,
 * onFailure or onCancel.
 */
package com.vallevel.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.standard.service.common.sdcard.SdCardStore;
import com.vallevel.standard.service.database.contract.UserEntry;
import com.zalriro.standard.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the server (or, with no network, the SD-card packages) for a user's school/role pairs. One
 * pair is taken at once; with several the user chooses, and cancelling the choice is reported as
 * such.
 */
public class SchoolRoleHelper {

    /**
     * onSuccess carries the raw list before the choice, and onSelect or onCancel follows once the
     * choice is settled.
     */
    public interface ResultCallBackWithCancelErrorCode<T> {
        void onCancel();

        void onSelect(String schoolId, String role);

        void onSuccess(int StatusCode, T data);

        void onFailure(int StatusCode, int ErrorCode, String message);
    }

    /**
     * Used to open the SD-card store and to build the choice dialog, which needs a screen's
     * context to show.
     */
    final Context context;

    public SchoolRoleHelper(Context context) {
        this.context = context;
    }

    /**
     * Offline (the device has no network), the pairs are those of the user's accounts in the
     * SD-card packages, and a user who has none there is not found (1001).
     */
    public void getData(boolean offline, String userName, String password, final ResultCallBackWithCancelErrorCode<String> callBack) {
        if (offline) {
            List<UserEntry> accounts = new SdCardStore(context).listAccountsFor(userName);
            if (accounts.isEmpty()) {
                // Status 0 stands for no HTTP answer, with the app code in the error argument,
                // matching the shape the server failure path passes on.
                callBack.onFailure(0, 1001, "");
            } else {
                // pick reads each element's schoolId and role, and also schoolName when there are
                // several, so the accounts' JSON must carry those keys.
                pick(200, EQLHelper.gson.toJson(accounts), callBack);
            }
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("userName", userName);
        body.put("password", password);
        EQLHelper.doPost(context, "api/account/schoolRoles", body, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                pick(statusCode, data, callBack);
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                // The raw HTTP status goes first and the app code takes the error slot, so an
                // unreachable server gives onFailure(0, 1002, msg).
                callBack.onFailure(origCode, statusCode, msg);
            }
        });
    }

    void pick(int statusCode, String data, ResultCallBackWithCancelErrorCode<String> callBack) {
        // Called before the array is examined, so it also fires when the answer then fails with
        // 1003 or the choice is cancelled.
        callBack.onSuccess(statusCode, data);
        // An answer that is not a JSON array throws here, after onSuccess has already run.
        JsonArray pairs = JsonParser.parseString(data).getAsJsonArray();
        if (pairs.size() == 0) {
            callBack.onFailure(statusCode, 1003, "");
        } else if (pairs.size() == 1) {
            JsonObject pair = pairs.get(0).getAsJsonObject();
            callBack.onSelect(pair.get("schoolId").getAsString(), pair.get("role").getAsString());
        } else {
            choose(pairs, callBack);
        }
    }

    void choose(final JsonArray pairs, final ResultCallBackWithCancelErrorCode<String> callBack) {
        String[] names = new String[pairs.size()];
        for (int i = 0; i < names.length; i++) {
            JsonObject pair = pairs.get(i).getAsJsonObject();
            // For example, schoolName "North" and role "teacher" give the label "North (teacher)".
            names[i] = pair.get("schoolName").getAsString() + " (" + pair.get("role").getAsString() + ")";
        }
        new AlertDialog.Builder(context).setTitle(R.string.select_school_role)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, which follow the order of pairs, so it points at
                        // the tapped pair.
                        JsonObject pair = pairs.get(which).getAsJsonObject();
                        callBack.onSelect(pair.get("schoolId").getAsString(), pair.get("role").getAsString());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a tap outside the dialog ends up here; picking an item only
                        // dismisses the dialog and does not cancel it.
                        callBack.onCancel();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button reports the same way as back, so the caller sees a
                        // single kind of cancellation.
                        callBack.onCancel();
                    }
                })
                .show();
    }
}
