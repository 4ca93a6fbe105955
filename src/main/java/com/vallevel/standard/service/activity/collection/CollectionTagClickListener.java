package com.vallevel.standard.service.activity.collection;

import android.view.View;

/**
 * A tap on a section's header selects the section's collection, whose id the header carries.
 */
class CollectionTagClickListener implements View.OnClickListener {
    final CourseBookCollectionAdapter adapter;

    CollectionTagClickListener(CourseBookCollectionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The header's tag must be the collection id as a String. Any other type throws
        // ClassCastException.
        adapter.callback.onCollectionSelected((String) view.getTag());
    }
}
