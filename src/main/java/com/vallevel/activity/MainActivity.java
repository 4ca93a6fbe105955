package com.vallevel.activity;

import com.vallevel.core.BaseActivity;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.annotations.EActivity;

/**
 * The main screen after login: the student's session list.
 */
@EActivity(resName = "activity_main")
public class MainActivity extends BaseActivity {

    @Override
    public void InitImpl() {
        if (getFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new MyStuffFragment()).commit();
        }
    }
}
