package com.vallevel.standard.service.activity;

import android.os.Bundle;

import com.vallevel.core.BaseActivity;
import com.vallevel.standard.service.sdk.R;

/**
 * The course books of a user who has only those, opened after the login. In this build it shows
 * only its title.
 */
public class CourseBookListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_book_list);
    }
}
