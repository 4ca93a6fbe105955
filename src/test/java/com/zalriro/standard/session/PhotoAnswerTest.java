/*
 * Tests a photo answer on the fourth item of the second session. The @Before method logs in and
 * opens that item, and open() reopens it later. Photos are made as large gradient PNG temp files
 * and fed to the app's camera and picker through "photo:" steps. Each test then checks the dialogs
 * and the send button's state in the screen text, and reads the sessionRecords array from the data
 * file again after each change. One test sends three pictures and checks that each is smaller than
 * its source. The other sends one picture, reopens the item so the sent picture is listed back,
 * and removes it.
 */
package com.zalriro.standard.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalriro.standard.host.HostedTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Pictures as the answer of a photo item (Science A1's first): taken with the camera or picked,
 * sent, looked at and removed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAnswerTest extends HostedTest {
    /**
     * Every record sent by these tests must carry this item id.
     */
    static final String ITEM = "c2000005-0000-4000-8000-000002000005";

    @Before
    public void openPhotoItem() {
        host.step("tap:button1");
        host.login("alice", "alice123");
        open();
    }

    /** Opens Science A1's picture item, its fourth. */
    void open() {
        // List rows count from zero: row 1 is the second session, and content row 3 is its fourth
        // item.
        host.step("row:sessionList=1");
        host.step("tap:mMenuContentTool");
        host.step("row:sessionContentList=3");
    }

    /** A large photo: 3000 x 2000 pixels, a gradient from the colour to white, as PNG. */
    static File photo(int color) throws IOException {
        // A gradient over 3000 by 2000 ARGB_8888 pixels keeps the PNG large, unlike a flat colour,
        // so a sent copy being smaller than its source is a real check.
        Bitmap bitmap = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, 3000, 2000, color, Color.WHITE, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, 3000, 2000, paint);
        File file = File.createTempFile("photo", ".png");
        // Each temp file is deleted when the JVM exits.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    JsonArray records() throws IOException {
        return JsonParser.parseString(Files.readString(data)).getAsJsonObject().getAsJsonArray("sessionRecords");
    }

    @Test
    public void sendsOnePhotoTakenAndTwoPickedEachSmallerThanItsSource() throws Exception {
        File taken = photo(Color.RED);
        File picked1 = photo(Color.GREEN);
        File picked2 = photo(Color.BLUE);
        // The item needs a picture: with none sent, it can't be submitted.
        String screen = host.step("tap:mSubmitTool");
        assertTrue(screen, screen.contains("Add a picture before you submit."));
        // button1 is the dialog's positive button; this closes the warning before the picture tool
        // opens.
        host.step("tap:button1");
        host.step("tap:mImgTool");
        host.step("tap:imgUploadCameraBtn");
        // Feeds the file as the camera's result; the step after the library button feeds two files
        // as picked.
        host.step("photo:" + taken);
        host.step("tap:imgUploadLibBtn");
        screen = host.step("photo:" + picked1 + "," + picked2);
        // With three unsent pictures, the send button must not be shown as off.
        assertTrue(screen, !screen.contains("imgUploadSubmitBtn: (off)"));

        screen = host.step("tap:imgUploadSubmitBtn");
        assertTrue(screen, screen.contains("Some pictures have not been sent yet. Send them now?"));
        // Confirming the dialog sends all three.
        screen = host.step("tap:button1");
        assertTrue(screen, screen.contains("toast: Sent."));

        JsonArray records = records();
        assertEquals(3, records.size());
        for (JsonElement e : records) {
            assertEquals(ITEM, e.getAsJsonObject().get("itemId").getAsString());
            assertEquals("Image", e.getAsJsonObject().get("type").getAsString());
            // Each record's data is the picture as Base64, so the decoded length is the sent size;
            // it must be below the size of the red source PNG.
            long bytes = Base64.getDecoder().decode(e.getAsJsonObject().get("data").getAsString()).length;
            assertTrue(bytes + " of " + taken.length(), bytes < taken.length());
        }
        // All sent, nothing is left to send.
        assertTrue(screen, screen.contains("imgUploadSubmitBtn: (off)"));
    }

    @Test
    public void removesASentPhotoListedBackWhenTheItemOpensAgain() throws Exception {
        host.step("tap:mImgTool");
        host.step("tap:imgUploadCameraBtn");
        host.step("photo:" + photo(Color.RED));
        host.step("tap:imgUploadSubmitBtn");
        host.step("tap:button1");
        assertEquals(1, records().size());

        // Leaving and opening the item again makes it load the item from the server, which lists
        // the sent picture back among the item's recordings.
        host.step("tap:mIVBackButton");
        open();
        host.step("tap:mImgTool");
        // Tapping the picture opens a viewer with a Close button, which is closed before the
        // remove cross is checked.
        String screen = host.step("tap:imgBody");
        assertTrue(screen, screen.contains("closeBtn: Close"));
        host.step("tap:closeBtn");

        // Science A1 lets an answer change after it is sent: the sent picture's cross shows.
        assertTrue(host.find("imgClose").isShown());
        screen = host.step("tap:imgClose");
        assertTrue(screen, screen.contains("This picture has been sent. Remove it from your answer?"));
        screen = host.step("tap:button1");
        // Confirming removes the record from the data file, leaving no records.
        assertEquals(0, records().size());
        // With no picture, there is nothing to send.
        assertTrue(screen, screen.contains("imgUploadSubmitBtn: (off)"));
    }
}
