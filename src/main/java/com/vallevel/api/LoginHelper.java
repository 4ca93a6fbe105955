package com.vallevel.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.api.domain.LoginUser;
import com.vallevel.core.EQLApplication;
import com.vallevel.domain.LoginWithSchoolRoleRequest;
import com.vallevel.domain.SessionInfo;
import com.vallevel.standard.service.common.sdcard.SdCardStore;
import com.vallevel.standard.service.database.contract.ProgressCounter;
import com.zalriro.standard.R;

import org.androidannotations.api.UiThreadExecutor;

/**
 * Logs in with a school and role; on success the user becomes the app's current login. In local
 * mode (a login made with no network) the account is checked on this device instead.
 */
public class LoginHelper {

    public interface LoginCallBack {
        void onSuccess(int statusCode, LoginUser loginUser, int forceUpgrade);

        void onFailure(int statusCode, String msg);
    }

    public static void Login(boolean remember, final LoginWithSchoolRoleRequest request, final LoginCallBack callBack, Context context) {
        // Local mode never contacts the server.
        if (EQLApplication.getInstance().isLocalMode()) {
            LoginLocal(request, callBack, context);
            return;
        }
        EQLHelper.doPost(context, "api/account/login", request, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                // A success must be a JSON object with "user"; anything else throws here.
                JsonObject json = JsonParser.parseString(data).getAsJsonObject();
                LoginUser user = EQLHelper.gson.fromJson(json.get("user"), LoginUser.class);
                // The password isn't an @Expose field, so it never comes from JSON and is copied
                // from the request.
                user.setPassword(request.getPassword());
                // Set before the callback, so the callback already sees the new current login.
                EQLApplication.getInstance().setSessionInfo(new SessionInfo(user));
                // forceUpgrade is 0 when the server leaves it out.
                callBack.onSuccess(statusCode, user, json.has("forceUpgrade") ? json.get("forceUpgrade").getAsInt() : 0);
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                callBack.onFailure(statusCode, msg);
            }
        });
    }

    /**
     * Logs in to a session stored on this device, without the server: the account is looked up
     * among the accounts stored on the device. No such accounts are read here yet, so every account
     * is reported as not found (1001).
     */
    public static void LoginOffline(boolean remember, LoginWithSchoolRoleRequest request, LoginCallBack callBack, Context context) {
        callBack.onFailure(1001, "");
    }

    /**
     * Logs in without the server, against the accounts of the SD-card packages
     * (SdCardStore.checkLogin). Found with its password, the account becomes the app's
     * current login in the school and role the login chose, with only course books when the
     * packages hold some for it; not found, the login fails with 1001, and with a wrong password
     * with 1009 and a message saying so. It answers once the screen has settled (after the login
     * screen's onResume, which clears the current login and its local and offline mode), as an
     * answer from the server does, and sets them again.
     */
    static void LoginLocal(final LoginWithSchoolRoleRequest request, final LoginCallBack callBack, final Context context) {
        // Posted to the UI thread with no delay rather than run now, so the answer comes after the
        // current UI work.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SdCardStore store = new SdCardStore(context);
                ProgressCounter found = store.checkLogin(request.getUserName(), request.getPassword(), null, null, false);
                // Status 1 means not found, 2 a wrong password; anything else is a found account.
                if (found.getStatus() == 1) {
                    callBack.onFailure(1001, "");
                } else if (found.getStatus() == 2) {
                    callBack.onFailure(1009, context.getString(R.string.offline_login_wrong_password));
                } else {
                    // Built as JSON so that only LoginUser's @Expose fields are set; the added
                    // names must match its field names.
                    JsonObject json = EQLHelper.gson.toJsonTree(found.getAccount()).getAsJsonObject();
                    json.addProperty("schoolId", request.getSchoolId());
                    json.addProperty("firstRole", request.getRole());
                    // true when the packages list at least one course for this account.
                    json.addProperty("onlyCourseBook", !store.listCoursesForUser(found.getAccount().getId()).isEmpty());
                    LoginUser user = EQLHelper.gson.fromJson(json, LoginUser.class);
                    user.setPassword(request.getPassword());
                    EQLApplication.getInstance().setSessionInfo(new SessionInfo(user), true);
                    EQLApplication.getInstance().setLocalLogin(true);
                    // 200 and forceUpgrade 0 stand in for what a server answer would carry.
                    callBack.onSuccess(200, user, 0);
                }
            }
        }, 0L);
    }
}
