package com.vallevel.activity.zoom;

import com.vallevel.paint.ColorPickerDialog;

/**
 * Colour picked for the sketch layer drawn over any page.
 */
class PaintColorListener implements ColorPickerDialog.OnColorChangedListener {
    final SessionContentV3Activity activity;

    PaintColorListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void colorChanged(int color) {
        // Only the sketch layer's colour changes; the answer paint views keep theirs.
        activity.sketchPaintView.setColor(color);
    }
}
