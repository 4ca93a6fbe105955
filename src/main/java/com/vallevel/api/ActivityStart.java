package com.vallevel.api;

import android.app.Activity;

import com.vallevel.activity.MainActivity_;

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

    // ---- offline data

    // ---- session screen
}
