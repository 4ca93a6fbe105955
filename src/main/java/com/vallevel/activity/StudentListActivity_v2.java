/*
 * Shows a session's students in a grid. InitImpl titles the screen with the session, fetches the
 * student list for the session code and appends it to the grid's adapter. A tap on a cell goes
 * through StudentItemClickListener. openSession then stores the chosen student as the app's
 * session info and starts the session content screen with the go-back type this screen received.
 */
package com.vallevel.activity;

import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.api.domain.Session;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;
import com.vallevel.domain.SessionInfo;
import com.vallevel.domain.StudentItem;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * A session's class list: a grid of its students, loaded from the server. Tapping one opens the
 * session as that student, its back button of the go-back type this list was given.
 */
@EActivity(resName = "activity_student_list_v2")
public class StudentListActivity_v2 extends BaseActivity {

    @ViewById(resName = "mGVStudent")
    GridView studentGrid;

    @ViewById(resName = "sessionTitle")
    TextView sessionTitle;

    @Extra("sessionData")
    Session session;

    /**
     * Passed unchanged to the session content screen.
     */
    @Extra("sessionGoBackType")
    int goBackType;

    ArrayAdapter<StudentItem> studentAdapter;

    @Override
    public boolean NeedCheckCookie() {
        return false;
    }

    @Override
    public void InitImpl() {
        sessionTitle.setText(session.toString());
        // Each cell shows the StudentItem's toString() in a one-line text item.
        studentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        studentGrid.setAdapter(studentAdapter);
        studentGrid.setOnItemClickListener(new StudentItemClickListener(this));
        // The path is built from the session code, so code 123 gives
        // api/session/code/123/students. A failed request leaves the grid empty.
        EQLHelper.doGetData(this, "api/session/code/" + session.getSessionCode() + "/students", true,
                new CommCallBackWithOrigErrorCode<String>() {
                    @Override
                    public void onSuccess(int statusCode, String data) {
                        List<StudentItem> students = EQLHelper.gson.fromJson(data, new TypeToken<List<StudentItem>>() {
                        }.getType());
                        // addAll appends to whatever the adapter already holds.
                        studentAdapter.addAll(students);
                    }

                    @Override
                    public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                    }
                }, true);
    }

    /**
     * The student becomes the app's login, and the session opens.
     */
    private void openSession(StudentItem student) {
        // The student is stored before the next screen is started, so it is already in place when
        // that screen is created.
        EQLApplication.getInstance().setSessionInfo(new SessionInfo(student));
        ActivityStart.StartSessionContentActivity(this, session, goBackType);
    }

    /**
     * A package-level way into the private openSession for other classes of this package.
     */
    static void callOpenSession(StudentListActivity_v2 activity, StudentItem student) {
        activity.openSession(student);
    }
}
