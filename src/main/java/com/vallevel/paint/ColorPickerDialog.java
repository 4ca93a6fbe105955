package com.vallevel.paint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * A row of pen colours; picking one tells the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    static final int[] COLORS = {Color.parseColor("#FF3D00"), Color.BLACK, Color.BLUE, Color.parseColor("#2E7D32"),
            Color.parseColor("#F9A825"), Color.MAGENTA};

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    public ColorPickerDialog(Context context, final OnColorChangedListener listener, final int color, int size,
                             String title, boolean cancelable) {
        super(context);
        setTitle(title);
        setCancelable(cancelable);
        final int side = Math.max(size, 48);
        GridView row = new GridView(context);
        row.setNumColumns(COLORS.length);
        row.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return COLORS.length;
            }

            @Override
            public Object getItem(int position) {
                return COLORS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View swatch = new View(parent.getContext());
                swatch.setBackgroundColor(COLORS[position]);
                swatch.setAlpha(COLORS[position] == color ? 1f : 0.6f);
                swatch.setLayoutParams(new AbsListView.LayoutParams(side, side));
                return swatch;
            }
        });
        row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.colorChanged(COLORS[position]);
                dismiss();
            }
        });
        setContentView(row, new ViewGroup.LayoutParams(side * COLORS.length, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
