/*
 * Tests the session screen after a login through the username and password fields. It checks
 * moving between items and the limits at the first and last item, the settings of the web views,
 * the end screens of sessions that show results and of sessions that don't, and that going back
 * records the session's end. The item on show is found from the URL of the current web view.
 * Session ends are read from the data file.
 */
package com.zalriro.standard.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.activity.MainActivity_;
import com.vallevel.activity.zoom.SessionContentV3Activity_;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;

/**
 * The session screen, opened from the session list of a logged-in student.
 */
public class SessionScreenTest extends HostedTest {
    /**
     * Both %d take the same number: item(3) gives
     * "content/html/c1000003-0000-4000-8000-000001000003?", and the trailing "?" makes sure the id
     * ends where the query begins.
     */
    static final String ITEM = "content/html/c100000%d-0000-4000-8000-00000100000%d?";

    @Before
    public void login() {
        // Logs in by typing into the fields and tapping the button, after the first dialog's
        // positive button is tapped.
        host.step("tap:button1");
        host.step("type:usernameText=alice");
        host.step("type:passwordText=alice123");
        host.step("tap:mBtnGo");
    }

    String shownPage() {
        return ((SessionContentV3Activity_) host.top()).getCurrentWebView().getUrl();
    }

    static String item(int n) {
        return String.format(ITEM, n, n);
    }

    @Test
    public void movesThroughTheItemsWithinTheFirstAndLast() {
        String screen = host.step("row:sessionList=0");
        assertEquals(SessionContentV3Activity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("sessionTitleText: Mathematics A1"));
        assertTrue(shownPage(), shownPage().contains(item(1)));
        // A secure page loads no plain sub-resource beside the page's bridge to the app.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((SessionContentV3Activity_) host.top()).getCurrentWebView().getSettings().getMixedContentMode());
        // The other web view of the pane holds the next item, ready for the move.
        assertTrue(screen, screen.contains("web mWVMainContent: ") && screen.contains(item(2)));

        screen = host.step("tap:mPreTool");
        // On the first item, the previous tool stays on item 1 and shows a toast.
        assertTrue(screen, screen.contains("toast: This is the first item."));
        assertTrue(shownPage(), shownPage().contains(item(1)));

        // Submitting moves forward even though no answer was given.
        host.step("tap:mSubmitTool");
        assertTrue(shownPage(), shownPage().contains(item(2)));
        host.step("tap:mPreTool");
        assertTrue(shownPage(), shownPage().contains(item(1)));

        host.step("tap:mMenuContentTool");
        // Row 4, counted from zero, opens the fifth item, which is the last.
        host.step("row:sessionContentList=4");
        assertTrue(shownPage(), shownPage().contains(item(5)));
        // Past the last item, a session that shows its results shows its summary.
        host.step("answer:half");
        host.step("tap:mSubmitTool");
        // The summary is checked only after a 600 ms wait step, following the last submit.
        screen = host.step("wait:600");
        // "1/1" is the summary line for the fill-in item: one right out of one.
        assertTrue(screen, screen.contains("mTitle: Session summary") && screen.contains("Fill in the blanks: 1/1"));
    }

    @Test
    public void endsWithoutResultsOfferLeavingTheSession() {
        // The second session does not show its results, so its end screen has no Results.
        host.step("row:sessionList=1");
        host.step("tap:mMenuContentTool");
        host.step("row:sessionContentList=4");
        // Two comma-separated values fill the item's blanks.
        host.step("answer:Oxygen,Steam");
        host.step("tap:mSubmitTool");
        String screen = host.step("wait:600");
        assertTrue(screen, screen.contains("End of the session") && !screen.contains("Results"));
    }

    @Test
    public void backFinishesTheSessionOnTheServerAndReturnsToTheList() throws Exception {
        host.step("row:sessionList=0");
        String screen = host.step("tap:mIVBackButton");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("Mathematics A1 (MATH-A1)"));
        // Going back adds exactly one end to the data file, carrying the ids of the session and of
        // the logged-in student.
        JsonArray ends = JsonParser.parseString(Files.readString(data)).getAsJsonObject().getAsJsonArray("sessionEnds");
        assertEquals(1, ends.size());
        JsonObject end = ends.get(0).getAsJsonObject();
        assertEquals("5e000001-0000-4000-8000-000000000001", end.get("sessionId").getAsString());
        assertEquals("a1111111-0000-4000-8000-000000000001", end.get("userId").getAsString());
    }
}
