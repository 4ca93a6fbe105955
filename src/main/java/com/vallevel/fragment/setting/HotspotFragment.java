/*
 * A settings page for finding a server on the local hotspot network. The find button clears
 * earlier results and starts scanThreadCount HotspotScanThreads; each reports through onScanResult
 * with its own id, and results merge into hosts under a lock. Once every id has reported,
 * onScanComplete runs on the UI thread to refresh the spinner or show the not-found dialog.
 * getData returns mHost with the fixed hotspot port.
 */
package com.vallevel.fragment.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.vallevel.activity.SettingHotspotActivity;
import com.vallevel.activity.view.spinner.NiceSpinner;
import com.vallevel.standard.activity.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "activity_select_lesson_hotspot_v3")
public class HotspotFragment extends SettingBaseFragment implements ServerSettingsSource {
    @ViewById(resName = "cloudAddressSpinner_hotspot")
    NiceSpinner hotspotSpinner;
    @ViewById(resName = "mTextHotspot")
    TextView hotspotLabel;
    @ViewById(resName = "find_nearhotspot")
    Button findButton;

    Typeface boldTypeface, mediumTypeface;
    AlertDialog dialog;
    String selectedHost = "";
    ArrayList<String> hosts = new ArrayList<String>();
    /**
     * Number of threads startScan launches, and the count of distinct ids onScanResult waits for
     * before finishing.
     */
    int scanThreadCount = 3;
    List<Integer> foundScans = new ArrayList<Integer>();

    private void startScan() {
        // resetScan uses REUSE propagation, so when called on the UI thread, as from the click
        // handler, it clears hosts and foundScans before any thread starts.
        resetScan();
        for (int i = 0; i < scanThreadCount; i++) {
            HotspotScanThread scanThread = new HotspotScanThread(this, i);
            scanThread.start();
        }
    }

    @Override
    public void applyData(ServerSettingsSource.ServerSettings settings) {
        if (mFirstApply) {
            // do not do again
            mFirstApply = false;

            mHost = settings.getHost();
            if (!mHost.startsWith("192.168")) {
                mHost = "";
            }
            selectedHost = mHost;
            mPort = SettingHotspotActivity.HOTSPOT_PORT;
            mSelectedIndex = settings.getIndex();
        }
    }

    void onScanResult(Set<HotspotScanner.DiscoveredHost> scanResult, int id) {
        // Scan threads call this concurrently, so merging and counting happen under one lock; an
        // address already in hosts is not added again.
        synchronized (foundScans) {
            List<HotspotScanner.DiscoveredHost> sortedList = new ArrayList<HotspotScanner.DiscoveredHost>();
            sortedList.addAll(scanResult);
            for (HotspotScanner.DiscoveredHost host : sortedList) {
                if (!hosts.contains(host.getAddress())) {
                    hosts.add(host.getAddress());
                }
            }

            // Each id is counted once, so a thread reporting twice cannot end the scan early.
            if (!foundScans.contains(id)) {
                foundScans.add(id);
            }

            // every scan thread has reported
            if (foundScans.size() == scanThreadCount) {
                onScanComplete();
            }
        }
    }

    @UiThread
    void onScanComplete() {
        hideWaiting();
        // The pre-scan host is cleared, so getData returns an empty host until mHost is set again.
        mHost = "";
        if (hosts.size() == 0) {
            showNotFoundDialog();
        }
        updateSpinner();
    }

    @Click(resName = "find_nearhotspot")
    void onFindClicked() {
        startScan();
    }

    @AfterViews
    void initViews() {
        Typeface heavyTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LatoHeavy.ttf");
        this.boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LatoBold.ttf");
        this.mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LatoMedium.ttf");

        hotspotLabel.setTypeface(heavyTypeface);
        findButton.setTypeface(this.boldTypeface);

        // A host kept from applyData is added to the list so the spinner can show it before any
        // scan.
        if (!mHost.equals("") && !hosts.contains(mHost)) {
            hosts.add(mHost);
        }
        updateSpinner();
        hotspotSpinner.setOnItemSelectedListener(new HotspotSpinnerListener(this));

        // A dialog still referenced when the views are rebuilt is shown again through
        // showNotFoundDialog, which first dismisses the old one.
        if (dialog != null) {
            showNotFoundDialog();
        }

    }

    @UiThread
    void updateSpinner() {
        if (hotspotSpinner != null) {
            if (hosts.size() > 0) {
                // After sorting, selectedHost is moved to the front, e.g. [a, b, c] with c
                // selected becomes [c, a, b], and index 0 is then selected.
                Collections.sort(hosts, new HotspotComparator(this));
                if (!selectedHost.equals("") && hosts.contains(selectedHost)) {
                    hosts.remove(selectedHost);
                    hosts.add(0, selectedHost);
                }
            }
            hotspotSpinner.setTileText(isAdded() ? getString(R.string.login_v3_select_hotspot) : "");

            // An empty list leaves the spinner disabled with nothing selected.
            hotspotSpinner.setEnabled(hosts.size() > 0);
            hotspotSpinner.attachDataSource(hosts);

            if (hosts.size() > 0) {
                hotspotSpinner.setSelectedIndex(0);
            }
        }
    }

    @UiThread
    public void showNotFoundDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            Activity act = getActivity();
            // No dialog is built once the activity is gone or finishing.
            if (act == null || act.isFinishing()) {
                return;
            }

            dialog = new AlertDialog.Builder(getActivity(), R.style.Dialog_Fullscreen).create();
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // The layout is set after show(), once the dialog's window exists, and the buttons are
            // then found in that window.
            dialog.setContentView(R.layout.activity_setting_hotspot_not_found_v3);
            ((Button) window.findViewById(R.id.setCustomIpBtn)).setTypeface(boldTypeface);
            window.findViewById(R.id.setCustomIpBtn).setOnClickListener(new CustomIpClickListener(this, act));
            ((TextView) window.findViewById(R.id.cancelBtn)).setTypeface(mediumTypeface);
            window.findViewById(R.id.cancelBtn).setOnClickListener(new CancelClickListener(this));
        } catch (Exception e) {

        }
    }

    @Override
    public ServerSettingsSource.ServerSettings getData() {
        return new ServerSettingsSource.ServerSettings(mHost, SettingHotspotActivity.HOTSPOT_PORT, mSelectedIndex);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void resetScan() {
        hosts.clear();
        foundScans.clear();
        showWaiting("", getString(R.string.action_waiting));
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if (hotspotSpinner != null) {
            hotspotSpinner.dismissDropDown();
        }

        super.onConfigurationChanged(configuration);
    }
}
