package com.vallevel.api.callback;

/**
 * Result of a server call. On failure: statusCode is the app's code (the server's error code, or
 * 1002 when the server can't be reached), errorCode the server's own error code (0 when it gave
 * none), msg the server's message and origCode the raw HTTP status.
 */
public interface CommCallBackWithOrigErrorCode<T> {

    /**
     * On success statusCode is the HTTP status and data the answer's text, "" for an empty body.
     */
    void onSuccess(int statusCode, T data);

    void onFailure(int statusCode, int errorCode, String msg, int origCode);
}
