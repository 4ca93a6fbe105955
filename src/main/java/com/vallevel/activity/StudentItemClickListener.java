/*
 * Opens the session of the tapped student in the student grid, unless the click guard reports a
 * repeat.
 */
package com.vallevel.activity;

import android.view.View;
import android.widget.AdapterView;

import com.vallevel.domain.StudentItem;
import com.vallevel.standard.activity.sdk.R;

class StudentItemClickListener implements AdapterView.OnItemClickListener
{
    final StudentListActivity_v2 activity;
    StudentItemClickListener(StudentListActivity_v2 studentListActivity_v2)
    {
        this.activity = studentListActivity_v2;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The guard key combines the grid id with the row position, so position 3 yields the id
        // followed by "_3", one key per row.
        if (activity.getBaseHelper().clickGuard.isRepeatClick(R.id.mGVStudent
                + "_" + position)) {
            return;
        }

        StudentItem student = activity.studentAdapter.getItem(position);
        StudentListActivity_v2.callOpenSession(activity, student);
    }
}
