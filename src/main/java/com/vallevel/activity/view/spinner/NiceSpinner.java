/*
 * A TextView acting as a drop-down. It keeps its own copy of the entries and the selected index,
 * and shows them as "title: entry". Each tap builds a popup list, anchored to the parent view if
 * one is set. Picking an entry closes the popup, updates the index and text, then calls the item
 * listener; setSelectedIndex on its own never calls the listener.
 */
package com.vallevel.activity.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner drawn as a text: it shows its title and the selected entry, and a tap opens the list
 * of entries. Only a pick from that list reaches the item listener.
 */
public class NiceSpinner extends TextView {

    private final List<String> items = new ArrayList<>();
    private String tileText = "";
    private int selectedIndex;
    private View popupWindowParent;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDropDown();
            }
        });
    }

    public void setTileText(String tileText) {
        this.tileText = tileText;
        updateText();
    }

    /**
     * The given list is copied, and the selection goes back to the first entry.
     */
    public void attachDataSource(List<String> data) {
        items.clear();
        items.addAll(data);
        selectedIndex = 0;
        updateText();
    }

    public void setSelectedIndex(int index) {
        // An index outside the entries is ignored, and the selection and text stay as they were.
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
            updateText();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setPopupWindowParent(View parent) {
        popupWindowParent = parent;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private void updateText() {
        // With no entries the entry part is empty. The title "Server" with the entry "Asia" shows
        // "Server: Asia"; with an empty title, only "Asia" is shown.
        String item = selectedIndex < items.size() ? items.get(selectedIndex) : "";
        setText(tileText.isEmpty() ? item : tileText + ": " + item);
    }

    private void showDropDown() {
        // A new popup is made on each tap and kept in the field, so dismissDropDown closes the
        // latest one.
        popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setAnchorView(popupWindowParent != null ? popupWindowParent : this);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                setSelectedIndex(position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
    }

    /**
     * Closes the list of entries when it is open.
     */
    public void dismissDropDown() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
