package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallevel.core.FileUtils;
import com.vallevel.domain.Question2;

/**
 * The rows of a session's item list: each item's number and name, marked when done, the open
 * item highlighted. Items can be picked from the list unless the session forbids it or the
 * teacher drives it (the list is then not editable); in an offline session only items whose
 * content is stored can.
 */
public class LessonSession extends ArrayAdapter<Question2> {
    final String clientShowResult;
    final String sessionType;
    final boolean allowClickMenuItems;
    boolean editable = true;
    boolean offlineSession;
    /**
     * -1 means no row is highlighted.
     */
    int selectedPosition = -1;

    public LessonSession(Context context, String clientShowResult, String sessionType, boolean allowClickMenuItems) {
        super(context, 0);
        this.clientShowResult = clientShowResult;
        this.sessionType = sessionType;
        this.allowClickMenuItems = allowClickMenuItems;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOfflineSession(boolean offlineSession) {
        this.offlineSession = offlineSession;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws the list so the old highlight goes and the new one shows.
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        setSelectedPosition(position);
    }

    /**
     * Highlights the row of the item with this id.
     */
    public void select(String itemId) {
        for (int i = 0; i < getCount(); i++) {
            // With a null id or no matching item, the highlight is left as it was.
            if (itemId != null && itemId.equals(getItem(i).getId())) {
                setSelectedPosition(i);
                return;
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // A disabled row cannot be picked, and getView greys it; the flags are checked before the
        // look-up of stored content.
        return allowClickMenuItems && editable
                && FileUtils.isQuestionAvailable(getItem(position), offlineSession, getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a TextView, else builds a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        int padding = FileUtils.dpToPx(getContext(), 12);
        row.setPadding(padding, padding, padding, padding);
        Question2 item = getItem(position);
        // Numbering starts at 1: position 0 shows as "1. " followed by the name, with a check mark
        // once done.
        row.setText((position + 1) + ". " + item.getName() + (item.getCompleted() ? "  \u2713" : ""));
        row.setTextColor(isEnabled(position) ? Color.BLACK : Color.GRAY);
        // Only the row at selectedPosition is highlighted; -1 highlights none.
        row.setBackgroundColor(position == selectedPosition ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
        return row;
    }
}
