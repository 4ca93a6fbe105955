/*
 * Hands each comparison to the helper of the given adapter, so sorting a section follows whatever
 * rule that helper applies.
 */
package com.vallevel.standard.service.activity.collection;

import com.vallevel.standard.service.database.contract.CourseBookSimpleResponse;

import java.util.Comparator;

/**
 * Orders a section's books as the adapter's course-book helper does.
 */
class CourseBookComparator implements Comparator<CourseBookSimpleResponse> {
    final CourseBookCollectionAdapter adapter;

    CourseBookComparator(CourseBookCollectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(CourseBookSimpleResponse a, CourseBookSimpleResponse b) {
        // The helper field is read at each call rather than stored here.
        return adapter.helper.compare(a, b);
    }
}
