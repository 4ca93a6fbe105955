package com.vallevel.fragment.setting;

import android.view.View;
import android.widget.AdapterView;

/**
 * The hotspot page's list of servers found: the server picked is the page's choice, and stays
 * first in the list after the next scan.
 */
public class HotspotSpinnerListener implements AdapterView.OnItemSelectedListener {
    final HotspotFragment fragment;

    HotspotSpinnerListener(HotspotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hosts, so hosts must be in the spinner's order.
        fragment.mHost = fragment.hosts.get(position);
        // selectedHost is what keeps this server first after the next scan.
        fragment.selectedHost = fragment.mHost;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
