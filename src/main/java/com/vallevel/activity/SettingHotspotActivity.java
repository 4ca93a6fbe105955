package com.vallevel.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.widget.RadioButton;

import com.vallevel.api.EQLHelper;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;
import com.vallevel.fragment.setting.CloudFragment;
import com.vallevel.fragment.setting.CloudFragment_;
import com.vallevel.fragment.setting.HotspotFragment;
import com.vallevel.fragment.setting.HotspotFragment_;
import com.vallevel.fragment.setting.ServerSettingsSource;
import com.vallevel.standard.activity.sdk.R;
import com.vallevel.standard.service.api.EQLServiceUtils;
import com.zalriro.standard.core.SettingHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The server settings, in two pages: the cloud regions (the app's own servers by name) and the
 * lesson hotspot (servers a scan finds on the device's Wi-Fi). It opens on the page of the kind of
 * server in use. Saving applies the shown page's choice to the app's server setting (a hotspot
 * page with none chosen keeps the server) and returns RESULT_OK to the screen that opened it; an
 * address typed after a scan found nothing becomes the custom server. When no setting is needed
 * (the default hotspot was just set) only the hotspot page is offered.
 */
@EActivity(resName = "activity_setting_hotspot")
public class SettingHotspotActivity extends BaseActivity {

    /**
     * The port of a lesson hotspot's server.
     */
    public static final String HOTSPOT_PORT = "8886";

    @ViewById(resName = "cloudTab")
    RadioButton cloudTab;

    @ViewById(resName = "hotspotTab")
    RadioButton hotspotTab;

    @Extra("mNeedSetting")
    boolean needSetting;

    CloudFragment cloudPage;
    HotspotFragment hotspotPage;

    /**
     * The app talks to the lesson hotspot's server, on its port.
     */
    public static void useDefaultHotspot(Context context) {
        EQLApplication app = EQLApplication.getInstance();
        app.setServerType(EQLApplication.SERVER_HOTSPOT);
        // The hotspot's port always replaces the stored port; only the server address is kept.
        EQLHelper.setPathSharedPreference(context, app.getServerAddress(), HOTSPOT_PORT);
    }

    /**
     * The app talks to the custom server whose address the user entered ("host:port"); with none
     * stored, the server in use stays and is stored as the custom server.
     */
    public static void useCustomHotspot(Context context) {
        EQLApplication app = EQLApplication.getInstance();
        String address = EQLApplication.getCustomServerAddress(app.getCustomServerIndex());
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            EQLHelper.setPathSharedPreference(context, address.substring(0, colon), address.substring(colon + 1));
        } else {
            // With no colon past the first character, nothing is applied; the address and port in
            // use are stored as the custom server instead.
            app.setCustomServerAddress(app.getCustomServerIndex(), app.getServerAddress() + ':' + app.getServerPort());
        }
        app.setServerType(EQLApplication.SERVER_CUSTOM);
    }

    @Override
    public boolean NeedCheckCookie() {
        return false;
    }

    @Override
    public void InitImpl() {
        EQLApplication app = EQLApplication.getInstance();
        FragmentManager manager = getFragmentManager();
        // After the screen is recreated, the fragment manager already holds both pages under these
        // tags. Reusing them avoids adding a second pair.
        cloudPage = (CloudFragment) manager.findFragmentByTag("cloud");
        hotspotPage = (HotspotFragment) manager.findFragmentByTag("hotspot");
        // Both pages are added together, so a missing cloud page means neither exists yet.
        boolean created = cloudPage == null;
        if (created) {
            cloudPage = new CloudFragment_();
            hotspotPage = new HotspotFragment_();
            manager.beginTransaction().add(R.id.settingPage, cloudPage, "cloud")
                    .add(R.id.settingPage, hotspotPage, "hotspot").commit();
        }
        // Each page takes the settings in force once.
        ServerSettingsSource.ServerSettings current = new ServerSettingsSource.ServerSettings(
                app.getServerAddress(), app.getServerPort(), SettingHelper.getServiceSpinnerIndex());
        cloudPage.applyData(current);
        hotspotPage.applyData(current);
        // Only a fresh screen picks its first page; a restored screen keeps the page that was
        // showing.
        if (created) {
            // The cloud page opens only when a setting is needed and a cloud server is in use;
            // every other case opens on the hotspot page.
            showPage(!needSetting || app.getServerType() != EQLApplication.SERVER_CLOUD);
        }
        // Without a needed setting, the cloud tab cannot be chosen and the screen stays on the
        // hotspot page.
        cloudTab.setEnabled(needSetting);
    }

    void showPage(boolean hotspot) {
        // Exactly one page is visible at a time, and the tab checks follow it so that onSaveClick
        // can tell which page is shown.
        getFragmentManager().beginTransaction().show(hotspot ? hotspotPage : cloudPage)
                .hide(hotspot ? cloudPage : hotspotPage).commit();
        hotspotTab.setChecked(hotspot);
        cloudTab.setChecked(!hotspot);
    }

    @Click(resName = "cloudTab")
    void onCloudTabClick() {
        showPage(false);
    }

    @Click(resName = "hotspotTab")
    void onHotspotTabClick() {
        showPage(true);
    }

    @Click(resName = "mBtnBack")
    void onBackClick() {
        finish();
    }

    @Click(resName = "saveBtn")
    void onSaveClick() {
        // The checked tab, not the fragment state, decides which page's choice is saved.
        if (hotspotTab.isChecked()) {
            ServerSettingsSource.ServerSettings settings = hotspotPage.getData();
            // An empty host means no hotspot was picked: the server is left unchanged, but the
            // screen still returns RESULT_OK.
            if (!settings.getHost().isEmpty()) {
                new EQLServiceUtils(this).ResetServerSetting(settings.getHost(), settings.getPort(),
                        EQLApplication.SERVER_HOTSPOT, settings.getIndex());
            }
        } else {
            // The cloud regions are the app's own servers: the region's host and port.
            SettingHelper.selectServiceSpinner(cloudPage.getData().getIndex(), this);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The address typed for a server the scan did not find ("host" or "host:port", the hotspot's
     * port when none is given) becomes the custom server, and the screen returns as on saving.
     */
    public void useCustomAddress(String address) {
        String host = address.trim();
        String port = HOTSPOT_PORT;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = host.substring(colon + 1);
            host = host.substring(0, colon);
        }
        // A blank entry changes nothing and leaves the screen open.
        if (host.isEmpty()) {
            return;
        }
        EQLApplication app = EQLApplication.getInstance();
        // The typed address is stored as the custom server before the server setting is reset to
        // it.
        app.setCustomServerAddress(app.getCustomServerIndex(), host + ':' + port);
        new EQLServiceUtils(this).ResetServerSetting(host, port, EQLApplication.SERVER_CUSTOM, app.getCustomServerIndex());
        setResult(RESULT_OK);
        finish();
    }
}
