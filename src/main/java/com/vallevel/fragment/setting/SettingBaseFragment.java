package com.vallevel.fragment.setting;

import com.vallevel.core.BaseFragment;

/**
 * Base of the server settings' pages: the server chosen on the page (host, port and the index of
 * the cloud region), whether the screen's settings are still to be taken (mFirstApply), and the
 * waiting dialog shown while the page works.
 */
public class SettingBaseFragment extends BaseFragment {
    boolean mFirstApply = true;
    /**
     * Empty, not null, until a server is chosen or applied.
     */
    String mHost = "";
    String mPort = "";
    int mSelectedIndex;

    void showWaiting(String title, String msg) {
        getBaseHelper().showWaitingDialog(title, msg);
    }

    void hideWaiting() {
        getBaseHelper().dismissProgressDialog();
    }
}
