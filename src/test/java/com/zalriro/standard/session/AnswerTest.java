package com.zalriro.standard.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.activity.zoom.SessionContentV3Activity_;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;

/**
 * Answering on the session screen: the page hands the answer to the app, which sends it; the
 * stand-in marks it from its data and keeps it in the item's history.
 */
public class AnswerTest extends HostedTest {
    static final String BIGGER = "c1000003-0000-4000-8000-000001000003";
    static final String GASES = "c2000004-0000-4000-8000-000002000004";

    @Before
    public void login() {
        host.step("tap:button1");
        host.login("alice", "alice123");
    }

    /**
     * The shown page's URL holds the open item's id, so checks on it tell which item is on screen.
     */
    String shownPage() {
        return ((SessionContentV3Activity_) host.top()).getCurrentWebView().getUrl();
    }

    JsonArray answers() throws Exception {
        // The data file has no "sessionAnswers" until an answer is stored, and that counts as
        // none.
        JsonArray answers = JsonParser.parseString(Files.readString(data)).getAsJsonObject().getAsJsonArray("sessionAnswers");
        return answers == null ? new JsonArray() : answers;
    }

    /** Opens item n (from 0) of the session in row s of the list. */
    void open(int s, int n) {
        // Picks row s of the session list, opens the content menu and picks item n.
        host.step("row:sessionList=" + s);
        host.step("tap:mMenuContentTool");
        host.step("row:sessionContentList=" + n);
    }

    @Test
    public void rightAndWrongAnswersShowTheirMarkAndAreStored() throws Exception {
        open(0, 2);
        host.step("answer:1/3");
        String screen = host.step("tap:mSubmitTool");
        assertTrue(screen, screen.contains("mark mIVAnswerStatusImg: tool_status_error_p"));
        // The app moves to the next item only after a delay, and 600 ms is enough for it.
        host.step("wait:600");
        assertTrue(shownPage(), !shownPage().contains(BIGGER));
        host.step("tap:mIVBackButton");

        // A multiple choice's answer is its choices, in the order of its options.
        open(1, 4);
        host.step("answer:Oxygen,Steam");
        screen = host.step("tap:mSubmitTool");
        assertTrue(screen, screen.contains("mark mIVAnswerStatusImg: tool_status_right_p"));
        // It was the last item: Stay closes the question and leaves no waiting window.
        host.step("wait:1000");
        screen = host.step("tap:button2");
        assertTrue(screen, !screen.contains("Please wait") && !screen.contains("End of the session"));

        JsonArray answers = answers();
        // Answers are stored in the order they were submitted, so the wrong one comes first.
        assertEquals(2, answers.size());
        JsonObject wrong = answers.get(0).getAsJsonObject();
        assertEquals(BIGGER, wrong.get("itemId").getAsString());
        assertEquals("1/3", wrong.get("text").getAsString());
        assertEquals(false, wrong.get("isCorrect").getAsBoolean());
        JsonObject right = answers.get(1).getAsJsonObject();
        assertEquals(GASES, right.get("itemId").getAsString());
        assertEquals(true, right.get("isCorrect").getAsBoolean());
    }

    @Test
    public void anEmptyAnswerIsNotSent() throws Exception {
        open(0, 2);
        // With nothing entered, submitting prompts the student, stays on the item and stores
        // nothing.
        String screen = host.step("tap:mSubmitTool");
        assertTrue(screen, screen.contains("Answer the question before you submit."));
        assertTrue(shownPage(), shownPage().contains(BIGGER));
        assertEquals(0, answers().size());
    }

    @Test
    public void anOpenAnswerIsSentUnmarked() throws Exception {
        open(1, 2);
        host.step("answer:Oxygen");
        String screen = host.step("tap:mSubmitTool");
        // An open answer shows no mark. Its isCorrect is stored as JSON null, not false.
        assertTrue(screen, !screen.contains("mark mIVAnswerStatusImg"));
        JsonObject answer = answers().get(0).getAsJsonObject();
        assertEquals("Oxygen", answer.get("text").getAsString());
        assertTrue(answer.toString(), answer.get("isCorrect").isJsonNull());
    }

    @Test
    public void anItemWithAPrerequisiteHoldsTheStudentUntilItIsDone() {
        host.step("row:sessionList=1");
        String first = shownPage();
        // Its page must be read for 2 seconds.
        String screen = host.step("tap:mSubmitTool");
        assertTrue(screen, screen.contains("toast: Read this page for 2 seconds first."));
        assertEquals(first, shownPage());
        // After 2 seconds on the page, the same tap moves on to the video item.
        host.step("wait:2000");
        host.step("tap:mSubmitTool");
        String video = shownPage();
        assertTrue(video, video.contains("c2000002"));

        // The video asks before the student leaves it: Stay keeps it, Go on leaves.
        host.step("wait:1000");
        host.step("tap:mSubmitTool");
        screen = host.step("tap:button2");
        assertTrue(screen, !screen.contains("Go on without watching the video?"));
        assertEquals(video, shownPage());
        host.step("wait:1000");
        screen = host.step("tap:mSubmitTool");
        assertTrue(screen, screen.contains("message: Go on without watching the video?"));
        host.step("tap:button1");
        assertTrue(shownPage(), shownPage().contains("c2000003"));
    }

    @Test
    public void aReopenedSessionShowsTheEarlierAnswerAndSendsItNoMore() throws Exception {
        open(0, 2);
        host.step("answer:1/2");
        host.step("tap:mSubmitTool");
        host.step("wait:600");
        host.step("tap:mIVBackButton");

        // When the item is reopened, the earlier answer's mark shows again, and the answer count
        // stays at 1 after submitting.
        open(0, 2);
        assertTrue(shownPage(), shownPage().contains(BIGGER));
        String screen = host.screen();
        assertTrue(screen, screen.contains("mark mIVAnswerStatusImg: tool_status_right_p"));
        // The session allows no edit after submitting: submit moves on and sends nothing.
        host.step("tap:mSubmitTool");
        assertTrue(shownPage(), !shownPage().contains(BIGGER));
        assertEquals(1, answers().size());
    }
}
