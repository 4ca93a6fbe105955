/*
 * Tests the live class from the open session screen: the @Before step logs in and opens the first
 * session, keeping that step's screen text. Each test pushes teacher calls with "hub:METHOD=args"
 * steps. It then checks the "hub recorded:" lines the app's own hub calls leave in the screen
 * text, the URL of the web view on show, a private field read by reflection, or the sessionEnds
 * array in the data file. The network steps cut the connection and bring it back to check that the
 * app joins again.
 */
package com.zalriro.standard.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.vallevel.activity.MainActivity_;
import com.vallevel.activity.zoom.SessionContentV3Activity;
import com.vallevel.activity.zoom.SessionContentV3Activity_;
import com.vallevel.domain.ContentItem;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The live class: the open session screen joins the teacher's hub (the stand-in plays it) and
 * follows what the teacher pushes (the host's hub step).
 */
public class LiveClassTest extends HostedTest {
    /**
     * The session and student ids the app sends when it joins the hub; ITEM_3 is the id of the
     * item the teacher pushes.
     */
    static final String SESSION = "5e000001-0000-4000-8000-000000000001";
    static final String STUDENT = "a1111111-0000-4000-8000-000000000001";
    static final String ITEM_3 = "c1000003-0000-4000-8000-000001000003";
    /**
     * Screen text from opening the session, which already holds the hub login recorded on joining.
     */
    String opened;

    @Before
    public void openSession() {
        host.step("tap:button1");
        host.login("alice", "alice123");
        opened = host.step("row:sessionList=0");
    }

    /**
     * URL of the web view the session screen shows now; the cast holds only while the session
     * screen is the top activity.
     */
    String shownPage() {
        return ((SessionContentV3Activity_) host.top()).getCurrentWebView().getUrl();
    }

    @Test
    public void joinsTheHubShowsThePushedQuestionAndLeaves() {
        // The login argument is one string joining the session and student ids with a comma,
        // unlike the two-element arrays of the other calls.
        assertTrue(opened, opened.contains("hub recorded: StudentLogin [\"" + SESSION + "," + STUDENT + "\"]"));

        String screen = host.step("hub:SendQuestionToStudent=[\"" + ITEM_3 + "\",\"\"]");
        assertTrue(shownPage(), shownPage().contains("content/html/" + ITEM_3 + "?"));
        assertTrue(screen, screen.contains("hub recorded: StudentReceivedQuestion [\"" + SESSION + "\",\"" + ITEM_3 + "\"]"));

        screen = host.step("back");
        assertTrue(screen, screen.contains("hub recorded: StudentLogout [\"" + SESSION + "\"]"));
    }

    @Test
    public void showsTheTeachersNoticeAndHidesThePagesInDisplayModeZero() {
        String screen = host.step("hub:Notify=\"Pens down, please\"");
        assertTrue(screen, screen.contains("toast: Pens down, please"));

        screen = host.step("hub:SetDisplayMode=0");
        // Lines starting "web " list the web views, so display mode 0 leaves none of them on
        // screen; mode 1 brings both panes back.
        assertFalse(screen, screen.contains("web "));
        screen = host.step("hub:SetDisplayMode=1");
        assertTrue(screen, screen.contains("web web_view1: ") && screen.contains("web mWVMainContent: "));
    }

    @Test
    public void redoOpensTheShownItemAgainForANewAnswer() throws Exception {
        // getDeclaredField is called on SessionContentV3Activity because it finds only fields
        // declared by that exact class, and the top activity is its generated subclass.
        Field field = SessionContentV3Activity.class.getDeclaredField("shownQuestion");
        field.setAccessible(true);
        ContentItem item = (ContentItem) field.get(host.top());
        String page = shownPage();
        // The item is marked answered first so that the redo has something visible to clear.
        item.setAnswered(Boolean.TRUE);

        // All three arguments are empty, so the redo acts on the item being shown.
        host.step("hub:RedoQuestion=[\"\",\"\",\"\"]");
        assertFalse(item.isAnswered());
        // The same URL shows the redo reopened the item in place instead of moving to another
        // page.
        assertEquals(page, shownPage());
    }

    @Test
    public void courseEndEndsTheSessionAndLeavesTheClass() throws Exception {
        String screen = host.step("hub:CourseEnd=\"" + SESSION + "\"");
        assertEquals(MainActivity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("hub recorded: StudentLogout [\"" + SESSION + "\"]"));
        // Ending the course writes exactly one session end into the data file.
        assertEquals(1, JsonParser.parseString(Files.readString(data)).getAsJsonObject().getAsJsonArray("sessionEnds").size());
    }

    @Test
    public void aDroppedHubIsToldAndJoinedAgain() {
        String screen = host.step("network:off");
        assertTrue(screen, screen.contains("toast: Could not connect to the class. Trying again"));
        // It tries again at once, then five seconds on: by then it has joined again.
        screen = host.step("network:on") + host.step("wait:5000");
        assertTrue(screen, screen.contains("hub recorded: StudentLogin [\"" + SESSION + "," + STUDENT + "\"]"));
        // A notice that arrives after the rejoin shows that pushes reach the app over the new
        // connection.
        screen = host.step("hub:Notify=\"Back again\"");
        assertTrue(screen, screen.contains("toast: Back again"));
    }
}
