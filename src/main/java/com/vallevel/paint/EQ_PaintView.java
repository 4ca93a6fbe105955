package com.vallevel.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vallevel.core.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer the student draws on with a finger: a pen of a colour and size, or an
 * eraser of its own size, with undo and redo. A drawing can be kept per user, session and page
 * (as a PNG under the storage folder) and laid back later, and the layer can be saved as an image
 * together with what lies under it (a page, a background image).
 */
public class EQ_PaintView extends View {
    /**
     * Whether clearing the layer also clears the background image under it.
     */
    public boolean clearBackground = true;
    /**
     * A locked layer takes no touch.
     */
    public boolean touchLocked;
    /**
     * Strokes are drawn only while enabled.
     */
    public boolean drawEnabled = true;

    static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    /**
     * Strokes are drawn in list order. undone keeps the last undone stroke at its end, so redo
     * restores strokes in reverse order of their undo.
     */
    final List<Stroke> strokes = new ArrayList<>();
    final List<Stroke> undone = new ArrayList<>();
    /**
     * A loaded drawing lies under all strokes. Undo never removes it; only clear and loadDrawing
     * do.
     */
    Bitmap saved;
    /** The bitmap that the drawing is drawn on before it goes on the view (see layer). */
    Bitmap strokeLayer;
    int color = Color.RED;
    int size = 6;
    int eraserSize = 30;
    boolean erasing;
    String boundKey;

    public EQ_PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPen() {
        erasing = false;
    }

    public void setEraser() {
        erasing = true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public boolean isEmpty() {
        // Undone strokes do not count. A single eraser stroke makes the layer non-empty.
        return strokes.isEmpty() && saved == null;
    }

    public boolean hasDrawing() {
        return !isEmpty();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Eraser strokes undo like pen strokes.
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    /**
     * Wipes the layer.
     */
    public void clear() {
        strokes.clear();
        // Clearing also drops the redo history.
        undone.clear();
        saved = null;
        invalidate();
    }

    /**
     * Wipes the layer and goes back to the pen.
     */
    public void reset() {
        clear();
        setPen();
    }

    public void release() {
        clear();
    }

    /**
     * The layer is on the given page of the given session from now on; a drawing kept for it
     * shows again.
     */
    public void bindContent(String userId, String sessionId, String key) {
        boundKey = key;
        loadDrawing(userId, sessionId, key);
    }

    public void saveDrawing(String userId, String sessionId, String key) {
        File file = drawingFile(userId, sessionId, key);
        // An empty layer deletes its file rather than writing a blank PNG, so loading it later
        // shows nothing.
        if (isEmpty()) {
            file.delete();
            return;
        }
        // Only the drawing is saved, without page or background, so it can be laid back on its
        // page.
        save(render(null, null), file);
    }

    public void loadDrawing(String userId, String sessionId, String key) {
        // The previous page's strokes and redo history go first. A missing or unreadable file
        // leaves the layer empty.
        strokes.clear();
        undone.clear();
        File file = drawingFile(userId, sessionId, key);
        saved = null;
        try {
            // Read whole, then decoded: the decoder does not take the file's descriptor.
            byte[] png = file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : null;
            // decodeByteArray gives null for bytes it cannot read, and the layer then stays empty.
            saved = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            saved = null;
        }
        invalidate();
    }

    public void clearSavedPaint(String userId, String sessionId, String key) {
        drawingFile(userId, sessionId, key).delete();
    }

    /**
     * Saves the page (if given), the background image (if given) and the drawing as one PNG and
     * returns its path, or null when it could not be written.
     */
    public String saveImage(WebView page, ImageView background) {
        // A new name on each call, so earlier images stay.
        File file = new File(FileUtils.getTempPath(getContext()), "paint_" + System.currentTimeMillis() + ".png");
        return save(render(page, background), file) ? file.getPath() : null;
    }

    File drawingFile(String userId, String sessionId, String key) {
        // Every character but letters, digits, _, . and - becomes _. For example, user a/b,
        // session 7 and key p:1 give a_b_7_p_1.png.
        String name = (userId + "_" + sessionId + "_" + key).replaceAll("[^A-Za-z0-9_.-]", "_");
        return new File(new File(FileUtils.getStoragePath(), "paint"), name + ".png");
    }

    Bitmap render(WebView page, ImageView background) {
        // The size is at least 1×1 because createBitmap throws on a zero size, as happens before
        // the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (page != null) {
            // Layers go from bottom to top: the page, then the background stretched to the whole
            // bitmap, then the drawing.
            page.draw(canvas);
        }
        if (background != null && background.getDrawable() != null) {
            Drawable drawable = background.getDrawable();
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        // The drawing comes through its own layer, so eraser strokes clear only strokes, not the
        // page or background below.
        canvas.drawBitmap(layer(), 0, 0, null);
        return bitmap;
    }

    /**
     * The drawing on a transparent bitmap of its own, so that the eraser clears only strokes. The
     * bitmap is made again only when the view's size changes.
     */
    Bitmap layer() {
        int width = Math.max(1, getWidth()), height = Math.max(1, getHeight());
        if (strokeLayer == null || strokeLayer.getWidth() != width || strokeLayer.getHeight() != height) {
            strokeLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            // A reused bitmap is wiped first, or undone and cleared strokes would still show.
            strokeLayer.eraseColor(Color.TRANSPARENT);
        }
        drawLayer(new Canvas(strokeLayer));
        return strokeLayer;
    }

    static boolean save(Bitmap bitmap, File file) {
        // A folder that cannot be made shows up as the stream failing, and the method returns
        // false.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality of 100. It keeps transparency, so a saved drawing lays back
            // over its page.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    void drawLayer(Canvas canvas) {
        if (saved != null) {
            // The eraser clears the loaded drawing too, but only in this layer; its file keeps it
            // until saved again.
            canvas.drawBitmap(saved, 0, 0, null);
        }
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole layer is redrawn on every frame.
        canvas.drawBitmap(layer(), 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to the views below.
        if (touchLocked || !drawEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The Paint is fixed at touch-down, so changing colour or size later leaves
                // earlier strokes as they were.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(erasing ? eraserSize : size);
                if (erasing) {
                    // CLEAR makes the eraser's path transparent in the layer, and its colour has
                    // no effect.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                Stroke stroke = new Stroke(paint);
                stroke.path.moveTo(event.getX(), event.getY());
                strokes.add(stroke);
                // A new stroke ends the redo history.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!strokes.isEmpty()) {
                    strokes.get(strokes.size() - 1).path.lineTo(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        // Every event is taken, up included, and redraws the layer.
        invalidate();
        return true;
    }
}
