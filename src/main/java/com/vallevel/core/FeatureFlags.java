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
            // session screen: answers are submitted to the server
            "questionAnswerSubmit"));

    public static boolean isEnabled(String name) {
        return ENABLED.contains(name);
    }

    public static boolean isRestrictedMode() {
        return false;
    }
}
