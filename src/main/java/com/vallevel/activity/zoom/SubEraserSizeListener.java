package com.vallevel.activity.zoom;

import com.vallevel.paint.SizePickerDialog;

/**
 * Eraser size picked for the drawing answer on the sub pane.
 */
class SubEraserSizeListener implements SizePickerDialog.OnSizeChangedListener {
    final SessionContentV3Activity activity;

    SubEraserSizeListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void sizeChanged(int size) {
        // Only the sub pane's drawing changes; the sketch layer keeps its own size.
        activity.subPaintView.setEraserSize(size);
    }
}
