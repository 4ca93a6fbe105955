/*
 * Opens the Reading room session as alice before each test and exercises two of its items. One is
 * a picture e-book, paged by swipes on the content view. The other is a document saved to the
 * public Downloads folder after a confirm dialog and then offered to a viewer app through a
 * content URI. A document missing on the server must report the failure both on opening and on
 * saving, and leave Downloads empty.
 */
package com.zalriro.standard.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Documents on the session screen (the Reading room session): an e-book of page pictures, and
 * saving a document item's file to Downloads.
 */
public class DocumentTest extends HostedTest {

    @Before
    public void openReadingRoom() {
        host.step("tap:button1");
        host.login("alice", "alice123");
        host.step("row:sessionList=2");
    }

    /**
     * Returns the screen after the item is picked, so a test can check the toasts shown on
     * opening.
     */
    String openItem(int row) {
        host.step("tap:mMenuContentTool");
        return host.step("row:sessionContentList=" + row);
    }

    static File[] downloads() {
        // listFiles gives null when the folder does not exist, and that is turned into an empty
        // array so counts read zero.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void pagesThroughAPictureBookWithinItsFirstAndLastPage() {
        openItem(3);
        assertEquals(View.VISIBLE, host.find("mIVMainEbook").getVisibility());
        // Swiping right on the first page only shows a toast. Left swipes move on silently until
        // the end, where a toast says it is the last page, and a right swipe then moves back
        // without a toast.
        assertTrue(host.step("swipe:mWVMainContent=right").contains("toast: This is the first page."));
        assertFalse(host.step("swipe:mWVMainContent=left").contains("toast:"));
        assertFalse(host.step("swipe:mWVMainContent=left").contains("toast:"));
        assertTrue(host.step("swipe:mWVMainContent=left").contains("toast: This is the last page."));
        assertFalse(host.step("swipe:mWVMainContent=right").contains("toast:"));
    }

    @Test
    public void savesADocumentToDownloadsAndOpensItInAnotherApp() throws Exception {
        openItem(2);
        // Saving asks first, and button1 confirms.
        assertTrue(host.step("tap:mDownloadTool").contains("Save this file to Downloads?"));
        String screen = host.step("tap:button1");
        assertTrue(screen, screen.contains("toast: Saved to Downloads."));
        assertTrue(screen, screen.contains("act=android.intent.action.VIEW")
                && screen.contains("data content://com.zalriro.standard.fileprovider/"));
        File[] saved = downloads();
        assertEquals(1, saved.length);
        // The saved name is the item's title, an underscore, digits and .txt, and its bytes must
        // equal stubs/documents/reading-list.txt.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Reading list_\\d+\\.txt"));
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/documents/reading-list.txt")), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aDocumentMissingOnTheServerSaysTheDownloadFailed() {
        // Item 4's file is missing, so opening it already shows the failure toast, and trying to
        // save fails the same way.
        assertTrue(openItem(4).contains("toast: The download failed."));
        host.step("tap:mDownloadTool");
        assertTrue(host.step("tap:button1").contains("toast: The download failed."));
        assertEquals(0, downloads().length);
    }
}
