/*
 * Drives the recording panel of Science A1's third item as alice through the hosted test's steps.
 * It reads what was stored back from the sessionRecords array of the data file. The main test
 * records, deletes, records again, plays and sends, then plays the sent recording from its server
 * path with the login cookie. The other tests check that Send is absent before any recording
 * exists and that a recording stops by itself between 29 and 31 seconds. Timed steps wait, or idle
 * the main looper, so that the panel's timers fire.
 */
package com.zalriro.standard.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.core.FileUtils;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;

/**
 * Recorded answers on the session screen: Science A1's third item ("Name a gas") takes one.
 */
public class AudioAnswerTest extends HostedTest {
    /**
     * The item id that the recording's file name and the sent record's itemId are checked against.
     */
    static final String ITEM = "c2000003-0000-4000-8000-000002000003";
    /** Where the recording of alice's answer to the item is kept until it is sent. */
    File recording;

    @Before
    public void openAudioItem() {
        host.step("tap:button1");
        host.login("alice", "alice123");
        openItem();
        // The recording sits in the record directory, named by a user id and this item id joined
        // with an underscore, with a .amr extension.
        recording = new File(FileUtils.getRecordDir(null), "a1111111-0000-4000-8000-000000000001_" + ITEM + ".amr");
    }

    /**
     * Opens session row 1, then the contents menu and item row 2, and then the record tool that
     * shows the panel.
     */
    void openItem() {
        host.step("row:sessionList=1");
        host.step("tap:mMenuContentTool");
        host.step("row:sessionContentList=2");
        host.step("tap:mRecordTool");
    }

    /**
     * Returns the screen after the stop tap, so the caller can check which buttons the panel shows
     * next.
     */
    String record(int ms) {
        host.step("tap:soundRecordStartBtn");
        host.step("wait:" + ms);
        return host.step("tap:soundRecordStopBtn");
    }

    JsonArray records() throws Exception {
        // A data file without sessionRecords yields an empty array, so counts start at zero.
        JsonArray records = JsonParser.parseString(Files.readString(data)).getAsJsonObject().getAsJsonArray("sessionRecords");
        return records == null ? new JsonArray() : records;
    }

    @Test
    public void recordsPlaysDeletesAndSendsTheOneLeftWhichPlaysFromTheServerOnReopening() throws Exception {
        // A 1600 ms recording shows Play and Delete; Delete removes the file and brings Record
        // back.
        String screen = record(1600);
        assertTrue(screen, screen.contains("soundRecordPlayBtn: Play") && screen.contains("soundRecordTrashBtn: Delete"));
        screen = host.step("tap:soundRecordTrashBtn");
        assertFalse(recording.exists());
        assertTrue(screen, screen.contains("soundRecordStartBtn: Record"));

        // The record buttons take no tap within 300 ms of the last one.
        host.step("wait:300");
        // The bytes are read before sending because the file is gone once Sent is shown.
        record(2000);
        byte[] kept = Files.readAllBytes(recording.toPath());
        screen = host.step("tap:soundRecordPlayBtn");
        // host.played logs what was handed to the player, and its last entry must be the local
        // recording.
        assertEquals(recording.getPath(), host.played.get(host.played.size() - 1));
        assertTrue(screen, screen.contains("soundRecordPlayStopBtn: Stop"));
        screen = host.step("tap:soundRecordSubmitBtn");
        assertTrue(screen, screen.contains("toast: Sent."));
        assertFalse(recording.exists());

        JsonArray records = records();
        assertEquals(1, records.size());
        JsonObject record = records.get(0).getAsJsonObject();
        assertEquals(ITEM, record.get("itemId").getAsString());
        assertEquals("Audio", record.get("type").getAsString());
        // The stored record holds the same audio, Base64-encoded, with type Audio and the item's
        // id.
        assertEquals(Base64.getEncoder().encodeToString(kept), record.get("data").getAsString());

        host.step("tap:mIVBackButton");
        openItem();
        // On reopening, the panel offers remote playback, and the played path ends with the
        // record's id under /api/Session/record/.
        screen = host.step("tap:soundRecordPlayRemoteBtn");
        assertTrue(screen, screen.contains("soundRecordPlayStopRemoteBtn: Stop"));
        assertTrue(host.played.get(host.played.size() - 1).endsWith("/api/Session/record/" + record.get("id").getAsString()));
        // The player fetches it with the login's cookie, as the app's calls send it.
        Map<String, String> headers = ReflectionHelpers.getField(ReflectionHelpers.getField(host.top(), "soundRecorder"), "headers");
        assertTrue(headers.toString(), headers.get("Cookie").matches("token=[^;]+;"));
    }

    @Test
    public void withNoRecordingThereIsNothingToSend() throws Exception {
        // The panel offers Send only once a recording is there (a tap on it with none would say so).
        String screen = host.screen();
        // Only Record shows, and nothing has been stored.
        assertTrue(screen, screen.contains("soundRecordStartBtn: Record") && !screen.contains("soundRecordSubmitBtn"));
        assertEquals(0, records().size());
    }

    @Test
    public void aRecordingStopsByItselfAtItsLongestLength() {
        host.step("tap:soundRecordStartBtn");
        // After 29 seconds the recording is still running; settle lets posted work finish before
        // the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        host.settle();
        assertTrue(host.screen().contains("soundRecordStopBtn: Stop"));
        // Two more seconds pass the limit: the panel switches to Play and the file holds more than
        // 48,000 bytes (30 × 1600).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.settle();
        String screen = host.screen();
        assertTrue(screen, screen.contains("soundRecordPlayBtn: Play") && !screen.contains("soundRecordStopBtn"));
        assertTrue(recording.length() > 30 * 1600);
    }
}
