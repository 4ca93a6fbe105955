package com.vallevel.core.navigation;

import android.app.Activity;
import android.content.Intent;

import com.vallevel.core.FileUtils;

import java.io.File;

/**
 * Moves through the session screens.
 */
public class SessionNavigator {

    /**
     * Opens the screen again with the intent it was started with; its result still goes to the
     * screen that started it.
     */
    public static void restart(Activity activity) {
        // A copy of the starting intent, so the new screen gets the same extras.
        Intent intent = new Intent(activity.getIntent()).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.finish();
        activity.startActivity(intent);
        // No transition, so the restart does not look like a new screen opening.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * A finished session's cached feedback files (named by its id) are no longer needed.
     */
    public static void onSessionFinished(Activity activity, String sessionId) {
        File[] files = new File(FileUtils.getCachePath(activity)).listFiles();
        // A missing or unreadable cache folder gives null, and nothing is deleted.
        if (files != null) {
            for (File file : files) {
                // Matches the feedback names SessionAnim builds, such as "s1_correct_image" for
                // session "s1".
                if (file.getName().startsWith(sessionId + "_")) {
                    file.delete();
                }
            }
        }
    }
}
