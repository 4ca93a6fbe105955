package com.vallevel.activity.zoom;

import com.vallevel.paint.SizePickerDialog;

/**
 * Eraser size picked for the drawing answer on the main pane.
 */
class MainEraserSizeListener implements SizePickerDialog.OnSizeChangedListener {
    final SessionContentV3Activity activity;

    MainEraserSizeListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void sizeChanged(int size) {
        // Only the main pane's paint view changes; the sub pane and the sketch layer keep their
        // eraser size.
        activity.mainPaintView.setEraserSize(size);
    }
}
