package com.vallevel.api;

import com.vallevel.core.BaseActivity;

/**
 * Base of the launch screen: registers itself, prepares the local service and then hands on to
 * the app's first screen (onCreateImpl) and closes.
 */
public abstract class LaunchBaseActivity extends BaseActivity {

    /**
     * Passed on as the status code of the started notice, which receiveServiceStatus doesn't read.
     */
    protected int serviceLocalType;

    protected void AddActivity() {
        EQLHelper.addStartActivity(this);
    }

    /**
     * initServiceLocalType must run before copyFileEnd, which passes the type on.
     */
    protected void init() {
        initDelayTime();
        initPermissions();
        initServiceLocalType();
        // This app ships no files to copy to local storage.
        copyFileEnd(true);
    }

    protected abstract void onCreateImpl();

    protected abstract void initDelayTime();

    protected abstract void initPermissions();

    protected abstract void initServiceLocalType();

    protected void setServiceLocalType(int serviceLocalType) {
        this.serviceLocalType = serviceLocalType;
    }

    protected void copyFileEnd(boolean isSuccess) {
        receiveServiceStatus(EQLHelper.ACTION_SERVICE_STARTED, serviceLocalType);
    }

    protected void receiveServiceStatus(String action, int statusCode) {
        // Any other action leaves the screen open.
        if (EQLHelper.ACTION_SERVICE_STARTED.equals(action)) {
            serviceGo();
        }
    }

    protected void serviceGo() {
        onCreateImpl();
        // Finishing after onCreateImpl takes the launch screen off the back stack.
        finish();
    }

    @Override
    public boolean NeedCheckCookie() {
        // No cookie check: nobody is logged in yet.
        return false;
    }
}
