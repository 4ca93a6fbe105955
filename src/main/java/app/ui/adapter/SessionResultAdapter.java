/*
 * Feeds a list view one text row per TypeProgress, reading the label, done and total straight from
 * its public fields.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.widget.chart.model.TypeProgress;

import com.vallevel.core.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a session's summary: for each kind of item, how many are done out of how many.
 */
public class SessionResultAdapter extends BaseAdapter {
    final Context context;
    /**
     * Starts empty so getCount is zero before setItems; setItems keeps the caller's list object
     * itself rather than a copy.
     */
    List<TypeProgress> items = new ArrayList<>();

    public SessionResultAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<TypeProgress> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TypeProgress getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, as the rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a TextView; the padding is 8 dp in pixels for this
        // screen. A bar with label Reading, done 3 and total 5 shows as "Reading: 3/5".
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = FileUtils.dpToPx(context, 8);
        row.setPadding(padding, padding, padding, padding);
        TypeProgress progress = getItem(position);
        row.setText(progress.label + ": " + progress.done + "/" + progress.total);
        return row;
    }
}
