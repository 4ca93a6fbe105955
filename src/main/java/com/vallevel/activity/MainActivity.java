package com.vallevel.activity;

import android.content.Intent;

import com.vallevel.core.BaseActivity;
import com.vallevel.domain.SessionInfoProvider;
import com.vallevel.standard.activity.sdk.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * The main screen after login: the student's session list, and the Me page.
 */
@EActivity(resName = "activity_main")
public class MainActivity extends BaseActivity implements SessionInfoProvider {

    @Extra("loginUserName")
    String loginUserName;

    @Extra("loginPassword")
    String loginPassword;

    @Extra("loginSchool")
    String loginSchool;

    @Extra("loginRole")
    String loginRole;

    @Override
    public void InitImpl() {
        // The session list is added only into an empty container. After a recreation, the fragment
        // the manager restored is kept.
        if (getFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new MyStuffFragment()).commit();
        }
    }

    /**
     * The Me button: shows the Me page in place of the session list.
     */
    void onButtonClicked() {
        // Not added to the back stack, so Back leaves this screen instead of returning to the
        // session list.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new MeFragment_()).commit();
    }

    /**
     * The change-password screen, opened from the Me page (request 10), hands back the new
     * password: the login kept here takes it, and the Me page is shown again to read it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            // A result without the extra sets loginPassword to null.
            loginPassword = data.getStringExtra("loginPassword");
            // A new Me page is shown so that it reads the updated password.
            onButtonClicked();
        }
    }

    /**
     * None: this screen is opened by a login with user name and password.
     */
    @Override
    public String getSessionCode() {
        return "";
    }

    @Override
    public String getLoginUserName() {
        return loginUserName;
    }

    @Override
    public String getLoginPassword() {
        return loginPassword;
    }

    @Override
    public String getLoginSchool() {
        return loginSchool;
    }

    @Override
    public String getLoginRole() {
        return loginRole;
    }

    /**
     * 0: a user logged in by user name (not by session code).
     */
    @Override
    public int getUserType() {
        return 0;
    }
}
