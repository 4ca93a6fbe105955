package com.vallevel.core.helper;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.zalriro.standard.R;

/**
 * Tells the student when a page takes long to load: start() as the load begins, stop() when it
 * ends; a load still going after ten seconds shows a toast that the network is slow.
 */
public class NetworkToastHolder {
    /**
     * Ten seconds, in milliseconds, from start() to the slow-network toast.
     */
    static final long SLOW_MS = 10000;
    final Activity activity;
    final View view;
    final Runnable slow = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(activity, R.string.session_content_network_slow, Toast.LENGTH_SHORT).show();
        }
    };

    public NetworkToastHolder(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Cancels any pending toast first, so a new load restarts the ten seconds and never queues two
     * toasts.
     */
    public void start() {
        stop();
        view.postDelayed(slow, SLOW_MS);
    }

    /**
     * Has no effect when no toast is pending.
     */
    public void stop() {
        view.removeCallbacks(slow);
    }
}
