package com.vallevel.fragment.setting;

import android.content.Context;

/**
 * One of the hotspot page's scan threads: it scans its part of the device's network for servers
 * on the page's port and reports what it found, under its id, to the page.
 */
public class HotspotScanThread extends Thread {
    final HotspotFragment fragment;
    final int id;
    final Context context;

    HotspotScanThread(HotspotFragment fragment, int id) {
        super("HotspotScan-" + id);
        this.fragment = fragment;
        this.id = id;
        // The application context is taken now, while the page is attached, because getActivity()
        // gives null once it is not.
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public void run() {
        HotspotScanner scanner = new HotspotScanner(context);
        // mPort must be a number, or parseInt throws on this thread.
        fragment.onScanResult(scanner.scan(id, fragment.scanThreadCount, Integer.parseInt(fragment.mPort)), id);
    }
}
