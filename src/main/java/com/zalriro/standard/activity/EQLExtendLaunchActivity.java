/*
 * Launch screen that opens the login activity when created, reports service local type 15 to its
 * base class, and leaves the delay and permission hooks empty.
 */
package com.zalriro.standard.activity;

import com.vallevel.api.LaunchBaseActivity;
import com.zalriro.standard.R;

import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_eql_extend_login)
public class EQLExtendLaunchActivity extends LaunchBaseActivity {

    @Override
    protected void onCreateImpl() {
        EQLExtendLoginActivity_.intent(this).start();
    }

    @Override
    protected void initDelayTime() {

    }

    @Override
    protected void initPermissions() {


    }

    @Override
    protected void initServiceLocalType() {
        setServiceLocalType(15);
    }



}
