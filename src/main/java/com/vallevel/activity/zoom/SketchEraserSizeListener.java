package com.vallevel.activity.zoom;

import com.vallevel.paint.SizePickerDialog;

/**
 * Eraser size picked for the sketch layer drawn over any page.
 */
class SketchEraserSizeListener implements SizePickerDialog.OnSizeChangedListener {
    final SessionContentV3Activity activity;

    SketchEraserSizeListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void sizeChanged(int size) {
        // Only the sketch layer changes; the sub pane's drawing keeps its own eraser size.
        activity.sketchPaintView.setEraserSize(size);
    }
}
