package com.vallevel.standard.service.activity.collection;

import android.view.View;
import android.widget.AdapterView;

import com.vallevel.standard.service.activity.CourseBookListActivity;

/**
 * A tap on a book of a section's grid opens the book's lessons on the course-book list.
 */
class CourseBookItemClickListener implements AdapterView.OnItemClickListener {
    final CourseBookCollectionAdapter adapter;
    final CourseBookGridAdapter gridAdapter;

    CourseBookItemClickListener(CourseBookCollectionAdapter adapter, CourseBookGridAdapter gridAdapter) {
        this.adapter = adapter;
        this.gridAdapter = gridAdapter;
    }

    /**
     * The adapter's context must be a CourseBookListActivity; otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((CourseBookListActivity) adapter.context).openCourseBook(gridAdapter.getItem(position));
    }
}
