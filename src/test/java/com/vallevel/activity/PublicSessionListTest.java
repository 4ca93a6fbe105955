package com.vallevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.activity.zoom.SessionContentV3Activity_;
import com.zalriro.standard.host.AppHost;
import com.zalriro.standard.host.HostedTest;

import org.junit.Test;

import java.nio.file.Files;

/**
 * The public session list, opened from the framework login's row for it, with the school that a
 * login remembered: its logo (where the school's configuration has one) and its public sessions.
 */
public class PublicSessionListTest extends HostedTest {
    @Override
    protected String launcherEntry() {
        return "LoginByUserActivity_v3_";
    }

    /** Logs in (and so remembers the school), comes back to the login screen and opens the list. */
    String openList(String user, String password, String... choice) {
        host.step("tap:button1");
        // These steps log in by hand rather than through host.login.
        host.step("type:usernameText=" + user);
        host.step("type:passwordText=" + password);
        host.step("tap:mBtnGo");
        for (String step : choice) {
            host.step(step);
        }
        // Going back from the main screen returns to the login screen, where the list row is.
        host.step("back");
        String screen = host.step("tap:otherLayout");
        assertEquals(screen, PublicSessionListActivity_.class, host.top().getClass());
        return screen;
    }

    boolean logoShown() {
        return host.find("schoolLogo").getVisibility() == View.VISIBLE;
    }

    @Test
    public void schoolWithALogoShowsItAboveItsPublicSessions() {
        String screen = openList("alice", "alice123");
        assertTrue(screen, screen.contains("The solar system (public lecture) (PUB-A1)")
                && screen.contains("School tour (open day) (PUB-A2)") && !screen.contains("Reading hour"));
        assertTrue(logoShown());
        // The picture shown is the stand-in's logo: a teal disc.
        ImageView logo = (ImageView) host.find("schoolLogo");
        // The colour is ARGB with full alpha, sampled from the bitmap the image view holds.
        assertEquals(0xFF00897B, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(48, 48));
    }

    @Test
    public void schoolWithoutALogoShowsItsPublicSessionsOnly() {
        String screen = openList("bob", "bob123", "item:1");
        assertTrue(screen, screen.contains("Reading hour (PUB-B1)") && !screen.contains("PUB-A1"));
        assertFalse(logoShown());
        // A configuration answered with an empty body has no logo either.
        new PublicSessionListResponseHandler((PublicSessionListActivity) host.top()).onSuccess(200, null, new byte[0]);
        assertFalse(logoShown());
    }

    @Test
    public void failedConfigurationRequestChangesNothingAndAFailedLoginSaysWhy() throws Exception {
        openList("alice", "alice123");
        // The stand-in starts again on data in which the school has no configuration and Alice
        // has another password than the one remembered.
        host.stop();
        JsonObject db = JsonParser.parseString(Files.readString(data)).getAsJsonObject();
        // With an empty array, no school has a configuration, so there is no logo.
        db.add("schoolConfigs", new JsonArray());
        db.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("password", "changed1");
        Files.writeString(data, db.toString());
        // The app keeps what it remembered, including the school and the old password, across the
        // restart.
        host = AppHost.start(data, launcherEntry());
        host.step("tap:button1");

        String screen = host.step("tap:otherLayout");
        // The list still comes from the remembered school, even though the stored password is now
        // wrong.
        assertTrue(screen, screen.contains("(PUB-A1)") && screen.contains("(PUB-A2)"));
        assertFalse(logoShown());
        // Tapping a row logs in with the remembered password; that fails, so the screen stays on
        // the list and shows the alert.
        screen = host.step("row:publicSessionList=0");
        assertEquals(screen, PublicSessionListActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("alertTitle: Login failed"));
    }

    @Test
    public void tappedSessionOpensInTheSessionScreenAsTheRememberedLogin() {
        openList("alice", "alice123");
        String screen = host.step("row:publicSessionList=0");
        assertEquals(screen, SessionContentV3Activity_.class, host.top().getClass());
        // The session is opened as the remembered login, whose user id starts with "a1111111-".
        assertTrue(screen, screen.contains("sessionTitleText: The solar system (public lecture)")
                && screen.contains("mIVBackButton: Back") && screen.contains("userId=a1111111-"));
        screen = host.step("tap:mIVBackButton");
        assertEquals(screen, PublicSessionListActivity_.class, host.top().getClass());
    }
}
