package com.vallevel.api;

import android.app.Activity;
import android.content.Intent;

import com.vallevel.activity.MainActivity_;
import com.vallevel.activity.OfflineSessionListActivity;
import com.vallevel.api.domain.Session;

/**
 * Starts the framework's screens with the extras they read.
 */
public class ActivityStart {
    public static final int SessionListRequest = 1001;

    public static void StartSessionListActivityForResult(Activity activity, String id, int forceUpgrade, String userName,
                                                         String password, String schoolId, String role) {
        MainActivity_.intent(activity).extra("myStudentId", id).extra("forceUpgrade", forceUpgrade)
                .extra("loginUserName", userName).extra("loginPassword", password)
                .extra("loginSchool", schoolId).extra("loginRole", role)
                .startForResult(SessionListRequest);
    }

    // ---- login screens

    /**
     * The session's student list (the login screens' issue writes the screen and sets this up).
     */
    public static void StartStudentRegisterActivity(Activity activity, Session session, int a, int b) {
        activity.startActivity(new Intent().setClassName(activity, "com.vallevel.activity.StudentListActivity_v2_")
                .putExtra("sessionData", session));
    }

    // ---- offline data

    /**
     * The sessions downloaded to this device for the user in this role, with their delete.
     */
    public static void StartOfflineSessionListActivity(Activity activity, String userId, String role) {
        activity.startActivity(new Intent(activity, OfflineSessionListActivity.class)
                .putExtra("userId", userId).putExtra("role", role));
    }

    // ---- session screen

    /**
     * The session screen on the given session (the session-screen issue writes the screen and sets
     * this up); goBackType picks the back button's label and where back leads.
     */
    public static void StartSessionContentActivity(Activity activity, Session session, int goBackType) {
        activity.startActivity(new Intent().setClassName(activity, "com.vallevel.activity.zoom.SessionContentV3Activity_")
                .putExtra("sessionData", session).putExtra("sessionGoBackType", goBackType));
    }
}
