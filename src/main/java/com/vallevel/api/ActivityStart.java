package com.vallevel.api;

import android.app.Activity;
import android.content.Intent;

import com.vallevel.activity.MainActivity_;
import com.vallevel.activity.OfflineSessionListActivity;
import com.vallevel.activity.SessionResultsActivity_;
import com.vallevel.activity.StudentListActivity_v2_;
import com.vallevel.activity.zoom.SessionContentV3Activity_;
import com.vallevel.api.domain.Session;
import com.vallevel.standard.service.activity.CourseBookListActivity;

/**
 * Starts the framework's screens with the extras they read.
 */
public class ActivityStart {
    /**
     * Request code under which the session list's result comes back to the calling activity's
     * onActivityResult.
     */
    public static final int SessionListRequest = 1001;

    public static void StartSessionListActivityForResult(Activity activity, String id, int forceUpgrade, String userName,
                                                         String password, String schoolId, String role) {
        // These extra names are the keys the session list reads, so renaming one here must be
        // matched there.
        MainActivity_.intent(activity).extra("myStudentId", id).extra("forceUpgrade", forceUpgrade)
                .extra("loginUserName", userName).extra("loginPassword", password)
                .extra("loginSchool", schoolId).extra("loginRole", role)
                .startForResult(SessionListRequest);
    }

    /**
     * The session's class list, where a student taps their name to join the session; that
     * session's back button is of goBackType.
     */
    public static void StartStudentRegisterActivity(Activity activity, Session session, int goBackType, int from) {
        // Same two extra keys as the session screen, so both read a session and its back type
        // alike.
        StudentListActivity_v2_.intent(activity).extra("sessionData", session)
                .extra("sessionGoBackType", goBackType).start();
    }

    /**
     * The course books of a user who has only those, with the login's data.
     */
    public static void StartCourseBookListActivityForResult(Activity activity, String userName, String password,
                                                            String schoolId, String role, boolean onlyCourseBook,
                                                            String id, int listType, int requestCode) {
        // The result comes back to the calling activity under the caller's own requestCode, not
        // SessionListRequest.
        activity.startActivityForResult(new Intent(activity, CourseBookListActivity.class)
                .putExtra("loginUserName", userName).putExtra("loginPassword", password)
                .putExtra("loginSchool", schoolId).putExtra("loginRole", role)
                .putExtra("onlyCourseBook", onlyCourseBook).putExtra("myStudentId", id)
                .putExtra("listType", listType), requestCode);
    }

    /**
     * The sessions downloaded to this device for the user in this role, with their delete.
     */
    public static void StartOfflineSessionListActivity(Activity activity, String userId, String role) {
        // Started without a request code, so nothing comes back to the caller.
        activity.startActivity(new Intent(activity, OfflineSessionListActivity.class)
                .putExtra("userId", userId).putExtra("role", role));
    }

    /**
     * The session screen on the given session; goBackType picks the back button's label (1
     * student list, 2 lesson, 3 course book, others the session list) and whether leaving goes to
     * the login screen (1, 4, 5).
     */
    public static void StartSessionContentActivity(Activity activity, Session session, int goBackType) {
        // goBackType is passed as is; its meaning (see above) is read by the session screen.
        SessionContentV3Activity_.intent(activity).extra("sessionData", session)
                .extra("sessionGoBackType", goBackType).start();
    }

    /**
     * The student's results of a session.
     */
    public static void StartSessionResultsActivity(Activity activity, String sessionId, String userId, boolean portrait) {
        // isPortrait is passed to the results screen as the caller gives it.
        SessionResultsActivity_.intent(activity).extra("sessionId", sessionId).extra("userId", userId)
                .extra("isPortrait", portrait).start();
    }
}
