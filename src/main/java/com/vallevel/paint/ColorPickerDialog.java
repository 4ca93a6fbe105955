/*
 * Builds all its content in the constructor: one square view per COLORS entry in a horizontal row.
 * Each view has its own click handler that reports that swatch's colour and then dismisses the
 * dialog.
 */
package com.vallevel.paint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of pen colours; picking one tells the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    static final int[] COLORS = {Color.parseColor("#FF3D00"), Color.BLACK, Color.BLUE, Color.parseColor("#2E7D32"),
            Color.parseColor("#F9A825"), Color.MAGENTA};

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    public ColorPickerDialog(Context context, final OnColorChangedListener listener, int color, int size,
                             String title, boolean cancelable) {
        super(context);
        setTitle(title);
        setCancelable(cancelable);
        LinearLayout row = new LinearLayout(context);
        // Swatches are at least 48 pixels square: a size of 20 gives 48, a size of 64 gives 64.
        int side = Math.max(size, 48);
        for (final int swatch : COLORS) {
            View view = new View(context);
            view.setBackgroundColor(swatch);
            // The current colour shows opaque and the others at 60% alpha; when color matches no
            // swatch, all of them are faded.
            view.setAlpha(swatch == color ? 1f : 0.6f);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be non-null; it is told before the dialog closes.
                    listener.colorChanged(swatch);
                    dismiss();
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(side, side));
        }
        setContentView(row);
    }
}
