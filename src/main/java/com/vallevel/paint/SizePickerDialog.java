/*
 * Shows one slider that starts at the given size and reports every change to the listener as it
 * happens. There is no confirm step.
 */
package com.vallevel.paint;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;

/**
 * A slider for a pen's or eraser's size (1 to 100); each change goes to the listener.
 */
public class SizePickerDialog extends Dialog {

    public interface OnSizeChangedListener {
        void sizeChanged(int size);
    }

    public SizePickerDialog(Context context, final OnSizeChangedListener listener, int color, int size,
                            String title, boolean cancelable) {
        super(context);
        setTitle(title);
        setCancelable(true);
        SeekBar bar = new SeekBar(context);
        bar.setMax(100);
        // A size above 100 shows as full.
        bar.setProgress(size);
        // The listener is attached after setProgress, so the starting size is not reported.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is reported as 1, so the listener only ever gets 1 to 100, for user
                // and program changes alike.
                listener.sizeChanged(Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        setContentView(bar);
    }
}
