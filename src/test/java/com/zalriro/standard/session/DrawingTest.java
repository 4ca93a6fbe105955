/*
 * Exercises drawing on the session screen through host steps, then reads back what the app sent
 * from the JSON file at `data`, which the answer endpoint fills in. One test submits an empty
 * drawing and then a drawn one, and checks the stored answer and the saved PNG's pixels. The other
 * draws a sketch over a page, moves to another page and back, and checks that the same sketch view
 * hides, clears and then shows its drawing again.
 */
package com.zalriro.standard.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.paint.EQ_PaintView;
import com.zalriro.standard.host.HostedTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Drawing on the session screen: a drawn answer submitted as an image, and a sketch over a page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest extends HostedTest {

    /**
     * Reads the file again on each call, so every check sees the latest save. When the key is
     * absent it returns an empty array, so a size check reads 0 instead of failing on null.
     */
    JsonArray answers() throws Exception {
        JsonArray answers = JsonParser.parseString(Files.readString(data)).getAsJsonObject().getAsJsonArray("sessionAnswers");
        return answers == null ? new JsonArray() : answers;
    }

    @Test
    public void drawnAnswerIsSubmittedAsTheImageOfThePageAndItsStrokes() throws Exception {
        host.step("tap:button1");
        host.login("bob", "bob123");
        host.step("item:1");
        host.step("row:sessionList=0");
        host.step("tap:mMenuContentTool");
        host.step("row:sessionContentList=2");
        // An empty drawing is not sent: the screen moves on to the next item.
        String screen = host.step("tap:mSubmitTool");
        assertEquals(0, answers().size());
        // The returned screen text names the next item's id, which shows the empty drawing moved
        // the screen on without sending anything.
        assertTrue(screen, screen.contains("c3000004-0000-4000-8000-000003000004"));
        // Steps back so that the drawing goes onto the item that was skipped.
        host.step("tap:mPreTool");

        host.step("draw:mPVMainPaint=30,40,250,250");
        host.step("tap:mSubmitTool");
        assertEquals(1, answers().size());
        JsonObject answer = answers().get(0).getAsJsonObject();
        // The stored answer belongs to the item shown after stepping back, not to the item the
        // screen moved on to.
        assertEquals("c3000003-0000-4000-8000-000003000003", answer.get("itemId").getAsString());
        assertEquals("PaintIn", answer.get("type").getAsString());
        String address = answer.get("filePath").getAsString();
        // For example, ".../api/answer/ID/media" gives ID, the name the server gave the PNG in
        // answer-media beside the data file.
        String id = address.replaceAll(".*/api/answer/([^/]+)/media$", "$1");
        BufferedImage image = ImageIO.read(data.resolveSibling("answer-media").resolve(id + ".png").toFile());
        // The pen's stroke, and nothing of it where it was not drawn.
        assertEquals(0xFF3D00, image.getRGB(140, 145) & 0xFFFFFF);
        assertTrue((image.getRGB(200, 60) & 0xFFFFFF) != 0xFF3D00);
    }

    @Test
    public void sketchIsKeptWithItsPageAcrossPages() {
        host.step("tap:button1");
        host.login("alice", "alice123");
        host.step("row:sessionList=0");
        host.step("tap:mSketchTool");
        // The view is looked up once, so the later checks are made on this same instance after the
        // page changes.
        EQ_PaintView sketch = (EQ_PaintView) host.find("mPVPaintSketch");
        host.step("draw:mPVPaintSketch=30,40,250,250");
        assertTrue(sketch.hasDrawing());

        host.step("tap:mSubmitTool");
        // Moving on hides the sketch and empties it, so the first page's drawing is not carried
        // onto the next page.
        assertFalse(sketch.isShown());
        assertTrue(sketch.isEmpty());
        // Back on the first page, opening the sketch again restores that page's drawing into the
        // same view.
        host.step("tap:mPreTool");
        host.step("tap:mSketchTool");
        assertTrue(sketch.isShown());
        assertTrue(sketch.hasDrawing());
    }
}
