package com.vallevel.api;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.api.domain.LoginUser;
import com.vallevel.core.EQLApplication;
import com.vallevel.domain.LoginWithSchoolRoleRequest;
import com.vallevel.domain.SessionInfo;

/**
 * Logs in with a school and role; on success the user becomes the app's current login.
 */
public class LoginHelper {

    public interface LoginCallBack {
        void onSuccess(int statusCode, LoginUser loginUser, int forceUpgrade);

        void onFailure(int statusCode, String msg);
    }

    public static void Login(boolean remember, final LoginWithSchoolRoleRequest request, final LoginCallBack callBack, Context context) {
        EQLHelper.doPost(context, "api/account/login", request, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                JsonObject json = JsonParser.parseString(data).getAsJsonObject();
                LoginUser user = EQLHelper.gson.fromJson(json.get("user"), LoginUser.class);
                user.setPassword(request.getPassword());
                EQLApplication.getInstance().setSessionInfo(new SessionInfo(user));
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
}
