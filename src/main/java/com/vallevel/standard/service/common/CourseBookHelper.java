package com.vallevel.standard.service.common;

import com.vallevel.standard.service.database.contract.CourseBookSimpleResponse;

/**
 * The course books' rules that the course-book list shares: the order of a section's books.
 */
public class CourseBookHelper {

    /**
     * By title, ignoring case.
     */
    public int compare(CourseBookSimpleResponse a, CourseBookSimpleResponse b) {
        // Case is ignored, so "abc" and "ABC" compare equal. A null title throws
        // NullPointerException.
        return String.CASE_INSENSITIVE_ORDER.compare(a.getTitle(), b.getTitle());
    }
}
