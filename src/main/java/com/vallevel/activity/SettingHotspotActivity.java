package com.vallevel.activity;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.vallevel.api.EQLHelper;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The server settings: the address and port of the server the app talks to, of the kind set
 * (hotspot, the app's server or a custom one). Saving returns RESULT_OK to the screen that opened
 * it. When no setting is needed the address is shown but not edited.
 */
@EActivity(resName = "activity_setting_hotspot")
public class SettingHotspotActivity extends BaseActivity {

    /**
     * The port of a lesson hotspot's server.
     */
    static final String HOTSPOT_PORT = "8886";

    @ViewById(resName = "settingType")
    TextView settingType;

    @ViewById(resName = "hostText")
    EditText hostField;

    @ViewById(resName = "portText")
    EditText portField;

    @Extra("mNeedSetting")
    boolean needSetting;

    /**
     * The app talks to the lesson hotspot's server, on its port.
     */
    public static void useDefaultHotspot(Context context) {
        EQLApplication app = EQLApplication.getInstance();
        app.setServerType(EQLApplication.SERVER_HOTSPOT);
        EQLHelper.setPathSharedPreference(context, app.getServerAddress(), HOTSPOT_PORT);
    }

    /**
     * The app talks to a server whose address the user enters.
     */
    public static void useCustomHotspot(Context context) {
        EQLApplication.getInstance().setServerType(EQLApplication.SERVER_CUSTOM);
    }

    @Override
    public boolean NeedCheckCookie() {
        return false;
    }

    @Override
    public void InitImpl() {
        EQLApplication app = EQLApplication.getInstance();
        settingType.setText(EQLApplication.getServerTypeName(this, app.getServerType()));
        hostField.setText(app.getServerAddress());
        portField.setText(app.getServerPort());
        hostField.setEnabled(needSetting);
        portField.setEnabled(needSetting);
    }

    @Click(resName = "mBtnBack")
    void onBackClick() {
        finish();
    }

    @Click(resName = "saveBtn")
    void onSaveClick() {
        EQLApplication app = EQLApplication.getInstance();
        String host = hostField.getText().toString().trim();
        String port = portField.getText().toString().trim();
        EQLHelper.setPathSharedPreference(this, host, port);
        if (app.getServerType() == EQLApplication.SERVER_CUSTOM) {
            app.setCustomServerAddress(app.getCustomServerIndex(), host + ':' + port);
        }
        setResult(RESULT_OK);
        finish();
    }
}
