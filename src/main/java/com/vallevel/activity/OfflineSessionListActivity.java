package com.vallevel.activity;

import android.os.Bundle;

import com.vallevel.core.BaseActivity;
import com.vallevel.standard.activity.sdk.R;

/**
 * The screen of the sessions downloaded to this device (OfflineSessionListFragment), for the user
 * and role of its extras "userId" and "role".
 */
public class OfflineSessionListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout holds the list fragment, which reads "userId" and "role" from this
        // activity's intent.
        setContentView(R.layout.activity_offline_sessions);
    }
}
