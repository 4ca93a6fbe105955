package com.vallevel.core;

import android.app.Fragment;

/**
 * Base of the framework's fragments. The generated subclass calls afterViews() once the views are
 * bound, which runs the fragment's InitImpl().
 */
public class BaseFragment extends Fragment {

    private BaseHelper baseHelper;

    public void afterViews() {
        InitImpl();
    }

    public void InitImpl() {
    }

    /**
     * Called when the app goes online or offline.
     */
    public void offlineStatusChange() {
    }

    /**
     * Created on first use, while the fragment is attached; it keeps that activity.
     */
    public BaseHelper getBaseHelper() {
        // Called before attach, getActivity() is null and the helper made then is kept, still
        // without an activity.
        if (baseHelper == null) {
            baseHelper = new BaseHelper(getActivity());
        }
        return baseHelper;
    }
}
