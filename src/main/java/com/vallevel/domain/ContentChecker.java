package com.vallevel.domain;

import com.vallevel.api.domain.Session;

/**
 * The session's rules for showing results. A session's clientShowResult is "All" (each marked
 * answer shows right or wrong at once), "Last" (the results show only at the end of the session)
 * or "None".
 */
public class ContentChecker {

    /**
     * True when the session shows its results at all, at the end if not before.
     */
    public static boolean isTrue(String clientShowResult) {
        // Compared ignoring case. Null or any other value, such as "None", gives false.
        return "All".equalsIgnoreCase(clientShowResult) || "Last".equalsIgnoreCase(clientShowResult);
    }

    /**
     * True when each answer's result shows as soon as it is marked.
     */
    public static boolean shouldShowResult(String clientShowResult) {
        return "All".equalsIgnoreCase(clientShowResult);
    }

    /**
     * Always the same answer as shouldShowResult.
     */
    public static boolean canShowResult(String clientShowResult) {
        return shouldShowResult(clientShowResult);
    }

    /**
     * True when the session marks answers right or wrong on the screen.
     */
    public static boolean isResultVisible(Session session) {
        return session != null && session.isClientShowIsCorrect();
    }

    /**
     * True for an item whose page has blanks to fill.
     */
    public static boolean hasFillBlank(QuestionContent content) {
        // Exact, case-sensitive type names; a null item gives false.
        return content != null && ("FillBlank".equals(content.getType()) || "OpenEnded".equals(content.getType()));
    }
}
