package com.vallevel.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The optional features this app has on.
 */
public class FeatureFlags {
    static final Set<String> ENABLED = new HashSet<>(Arrays.asList("changePassword", "viewPersonalFile",
            // session screen: leaving a session ends it on the server
            "questionCourseEnd",
            // session screen: answers are sent, and items are marked from their history
            "questionAnswerSubmit", "questionCheckMarkSubmit",
            // session screen: an item may take a recorded answer, which the student sends
            "questionRecordView", "questionRecordSubmit"));

    public static boolean isEnabled(String name) {
        return ENABLED.contains(name);
    }

    public static boolean isRestrictedMode() {
        return false;
    }
}
