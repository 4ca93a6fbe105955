package com.vallevel.activity.zoom;

import com.vallevel.paint.ColorPickerDialog;

/**
 * Colour picked for a drawing answer: the main and sub paint views take it alike.
 */
class JpgPaintColorListener implements ColorPickerDialog.OnColorChangedListener {
    final SessionContentV3Activity activity;

    JpgPaintColorListener(SessionContentV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void colorChanged(int color) {
        // Both views are set together, so strokes on either one have the same colour.
        activity.mainPaintView.setColor(color);
        activity.subPaintView.setColor(color);
    }
}
