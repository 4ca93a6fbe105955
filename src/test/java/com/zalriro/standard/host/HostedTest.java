package com.zalriro.standard.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

/**
 * A test of the app run from its start, against the stand-in on a fresh copy of its data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedTest {
    protected AppHost host;
    protected Path data;

    @Before
    public void startApp() throws Exception {
        // Each test gets its own copy of the data, so what one test writes no other test sees.
        data = AppHost.freshData();
        host = AppHost.start(data, launcherEntry());
    }

    /** The launcher entry the test starts (the simple name of its activity); null for the app's own. */
    protected String launcherEntry() {
        // A test that starts another entry overrides this. null is passed on to AppHost.start as
        // it is.
        return null;
    }

    /**
     * The app's activities end with the test, so that a late change to one of their views (an
     * image loaded after the test) is drawn in no later test.
     */
    @After
    public void stopApp() {
        host.endActivities();
        host.stop();
    }
}
