/*
 * Keeps the remembered login and the server's host and port in the application's one preferences
 * object, and sends JSON calls to that server. A call goes from doGetData, doPut or doPost through
 * send and request to responseHandler. That handler passes the async client's answer to a
 * JsonResponseHandler. Its failure branch reads errorCode and message from the body and turns them
 * into one app code before calling the callback. Progress dialogs are kept per Context, and login
 * screens are collected until finishStartActivities closes them. The static client and gson are
 * shared by every caller, along with their cookies and serialization rule.
 */
package com.vallevel.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.ResponseHandlerInterface;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.JsonResponseHandler;
import com.zalriro.standard.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The framework's shared helpers: remembered login, server preferences, progress and dialogs,
 * and the calls to the app server (relative paths on the stored host and port).
 */
public class EQLHelper {
    /**
     * The action that LaunchBaseActivity hands to receiveServiceStatus; only this action lets it
     * go on to the first screen.
     */
    public static final String ACTION_SERVICE_STARTED = "com.vallevel.service.STARTED";
    /**
     * Takes the place of HTTP status 0, which the client reports when no answer arrived at all;
     * send swaps one for the other.
     */
    public static final int CODE_NO_CONNECTION = 1002;

    /**
     * Keys written by RememberUserLoginInfo and read by the getters below; all but KEY_REMEMBER
     * are removed when a login is not remembered.
     */
    static final String KEY_USER = "rememberUserName";
    static final String KEY_PASSWORD = "rememberPassword";
    static final String KEY_SCHOOL = "rememberSchool";
    static final String KEY_ROLE = "rememberRole";
    static final String KEY_REMEMBER = "isRemember";

    public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * Each call keeps its connection in a context of its own, the client's shared one (its cookies)
     * behind it: in the shared one, a call could read another call's connection, released by then.
     */
    public static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Attributes set during this request stay in the child context, while lookups it lacks
            // fall through to the shared parent, where the cookie store sits.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Holds at most one dialog per Context, and a screen dropped without dismissProgress is not
     * kept alive by this map.
     */
    private static final Map<Context, ProgressDialog> progressDialogs = new WeakHashMap<>();
    /**
     * Holds strong references until finishStartActivities clears the list.
     */
    private static final List<Activity> startActivities = new ArrayList<>();

    /**
     * Every getter and setter here goes through this object, so the Context parameters of the
     * setters play no part in storage.
     */
    static SharedPreferences prefs() {
        return EQLApplication.getInstance().getPreferences();
    }

    /**
     * Returns "" when nothing was remembered or when a later unremembered login removed the entry.
     */
    public static String getRememberUserName() {
        return prefs().getString(KEY_USER, "");
    }

    public static String getRememberPassword() {
        return prefs().getString(KEY_PASSWORD, "");
    }

    public static String getRememberSchool() {
        return prefs().getString(KEY_SCHOOL, "");
    }

    public static String getRememberRole() {
        return prefs().getString(KEY_ROLE, "");
    }

    public static boolean IsRemember() {
        return prefs().getBoolean(KEY_REMEMBER, false);
    }

    /**
     * Remembered, the login is stored for the next start; not remembered, nothing is kept.
     */
    public static void RememberUserLoginInfo(Context context, String userName, String password, String schoolId, String role, boolean remember) {
        // KEY_REMEMBER is written in both branches, so IsRemember reflects the last login's
        // choice.
        SharedPreferences.Editor editor = prefs().edit().putBoolean(KEY_REMEMBER, remember);
        if (remember) {
            editor.putString(KEY_USER, userName).putString(KEY_PASSWORD, password)
                    .putString(KEY_SCHOOL, schoolId).putString(KEY_ROLE, role);
        } else {
            editor.remove(KEY_USER).remove(KEY_PASSWORD).remove(KEY_SCHOOL).remove(KEY_ROLE);
        }
        // apply updates the in-memory values at once and writes to disk later, so a getter called
        // right after already sees the new login.
        editor.apply();
    }

    public static String getHostSharedPreference() {
        return prefs().getString(EQLApplication.KEY_HOST, "");
    }

    public static String getPortSharedPreference() {
        return prefs().getString(EQLApplication.KEY_PORT, "");
    }

    /**
     * getBaseUrl reads these on every call, so the next request goes to the new server.
     */
    public static void setPathSharedPreference(Context context, String host, String port) {
        prefs().edit().putString(EQLApplication.KEY_HOST, host).putString(EQLApplication.KEY_PORT, port).apply();
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static void addStartActivity(Activity activity) {
        startActivities.add(activity);
    }

    /**
     * Closes the login screens still open, so that a logout starts a fresh one.
     */
    public static void finishStartActivities() {
        // An activity added after this loop stays listed for the next call.
        for (Activity activity : startActivities) {
            activity.finish();
        }
        startActivities.clear();
    }

    public static void showProgress(Context context, String title, String msg) {
        // Without this, a second dialog for the same screen would replace the first in the map and
        // leave the first showing with no way to close it.
        dismissProgress(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // Back cannot close it, so only dismissProgress does.
        dialog.setCancelable(false);
        dialog.show();
        progressDialogs.put(context, dialog);
    }

    public static void dismissProgress(Context context) {
        // The entry is removed even when the dialog is already hidden, so the map never keeps a
        // stale one.
        ProgressDialog dialog = progressDialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissProgressWithNoUI(Context context) {
        dismissProgress(context);
    }

    public static void showAlertDialog(Context context, String title, String msg) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showToast(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * For example, status 404 puts 404 into the error_status_code text.
     */
    public static void checkResponseStatusCode(Context context, int code) {
        showAlertDialog(context, context.getString(R.string.error_dialog),
                context.getString(R.string.error_status_code, code));
    }

    public static String getBaseUrl() {
        return "http://" + getHostSharedPreference() + ":" + getPortSharedPreference() + "/";
    }

    public static void resetMyCookieStore(Context context) {
        // A fresh, emptied persistent store drops the saved cookies, so the calls that follow
        // carry no earlier login.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        cookieStore.clear();
        client.setCookieStore(cookieStore);
    }

    /**
     * GET; a relative url (isApi) goes to the stored server. showError also toasts a failure.
     */
    public static void doGetData(Context context, String url, boolean isApi, CommCallBackWithOrigErrorCode<String> callBack, boolean showError) {
        // With isApi false the url is taken as a full address.
        send(context, "GET", isApi ? getBaseUrl() + url : url, null, callBack, showError);
    }

    public static void doPut(Context context, String path, Object body, boolean isApi, CommCallBackWithOrigErrorCode<String> callBack, boolean showError) {
        send(context, "PUT", isApi ? getBaseUrl() + path : path, body, callBack, showError);
    }

    /**
     * POST always goes to the stored server and never toasts a failure.
     */
    public static void doPost(Context context, String path, Object body, CommCallBackWithOrigErrorCode<String> callBack) {
        send(context, "POST", getBaseUrl() + path, body, callBack, false);
    }

    static void send(final Context context, String method, String url, Object body, final CommCallBackWithOrigErrorCode<String> callBack, final boolean showError) {
        request(context, method, url, body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is passed on as UTF-8 text, or "" when there is none.
                callBack.onSuccess(statusCode, text(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String msg = "";
                int errorCode = 0;
                try {
                    // A body that is missing, empty or not a JSON object throws here and leaves
                    // msg as "" and errorCode as 0.
                    JsonObject json = JsonParser.parseString(text(responseBody)).getAsJsonObject();
                    errorCode = json.has("errorCode") ? json.get("errorCode").getAsInt() : 0;
                    msg = json.has("message") ? json.get("message").getAsString() : "";
                } catch (RuntimeException e) {
                    // not a JSON error answer: only the HTTP status is known
                }
                // Status 0 gives 1002; status 400 with errorCode 17 gives 17; status 500 with no
                // JSON gives 500.
                int code = statusCode == 0 ? CODE_NO_CONNECTION : errorCode != 0 ? errorCode : statusCode;
                if (showError) {
                    // The server's message wins; without one the toast shows the generic text with
                    // the mapped code.
                    showToast(context, msg.isEmpty() ? context.getString(R.string.error_status_code, code) : msg, Toast.LENGTH_LONG);
                }
                // The callback receives the mapped code, the server's own code, the message and
                // the raw HTTP status, in that order.
                callBack.onFailure(code, errorCode, msg, statusCode);
            }
        });
    }

    public static void request(Context context, String method, String url, Object body, final JsonResponseHandler handler) {
        // With a null body no entity is sent; a GET never sends one.
        StringEntity entity = body == null ? null
                : new StringEntity(gson.toJson(body), StandardCharsets.UTF_8);
        AsyncHttpResponseHandler responseHandler = responseHandler(handler);
        String type = "application/json";
        // Any method other than GET and PUT goes out as a POST, so "DELETE" would be posted.
        if ("GET".equals(method)) {
            client.get(context, url, responseHandler);
        } else if ("PUT".equals(method)) {
            client.put(context, url, entity, type, responseHandler);
        } else {
            client.post(context, url, entity, type, responseHandler);
        }
    }

    /**
     * The client's response handler that hands the answer on to the handler.
     */
    public static AsyncHttpResponseHandler responseHandler(final JsonResponseHandler handler) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                handler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                try {
                    handler.onFailure(statusCode, headers, responseBody, error);
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    static String text(byte[] body) {
        // A null body becomes "", which is not a JSON object, so send's onFailure ends in its
        // catch.
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    public static void getSchoolRoleData(Context context, boolean sessionMode, String userName, String password,
                                         SchoolRoleHelper.ResultCallBackWithCancelErrorCode<String> callBack) {
        // A new helper per call keeps the given Context for a possible choice dialog.
        new SchoolRoleHelper(context).getData(sessionMode, userName, password, callBack);
    }
}
