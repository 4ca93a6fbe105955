/*
 * Backs a list of collection tags in which at most one row is highlighted. Callers replace the
 * rows with setItems, which also clears the highlight, and then mark one row by index or by id.
 * Every change that takes effect calls notifyDataSetChanged so the list redraws. In compact mode
 * getView draws every row the same way, so the highlight is kept but never shown.
 */
package com.vallevel.standard.service.activity.collection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevel.standard.service.database.contract.CollectionTag;
import com.vallevel.standard.service.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionItemAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    Typeface lightTypeface;
    Typeface italicTypeface;
    /**
     * -1 means no row is highlighted, since no position passed to getView ever equals it.
     */
    int selectedPosition = -1;
    boolean compactMode = false;

    List<CollectionTag> items = new ArrayList<CollectionTag>();

    public CollectionItemAdapter(Context context, boolean compactMode){
        this.context = context;
        this.compactMode = compactMode;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lightTypeface = Typeface.createFromAsset(this.context.getAssets(),
                "fonts/LatoLight.ttf");
        italicTypeface = Typeface.createFromAsset(this.context.getAssets(),
                "fonts/LatoItalic.ttf");
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Matches ids case-insensitively and highlights the first hit; when nothing matches, the
     * current highlight stays as it was.
     */
    public void selectByCollectionId(String id){
        for(int i=0; i<items.size(); i++){
            if(items.get(i).getId().equalsIgnoreCase(id)){
                setSelectedPosition(i);
                break;
            }
        }
    }

    /**
     * The adapter copies the references into its own list, so later changes to the caller's list
     * do not reach it; tags must not be null.
     */
    public void setItems(List<CollectionTag> tags) {
        this.items.clear();
        // Reset before the redraw so an index from the previous contents cannot highlight an
        // unrelated row.
        this.selectedPosition = -1;
        this.items.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CollectionTag getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectionViewHolder holder;

        // The holder is built once per inflated view and reused, so both branches below must set
        // background, font and line visibility again, or a recycled row keeps the previous row's
        // look.
        if (convertView == null) {
            holder = new CollectionViewHolder();
            convertView = inflater.inflate(R.layout.item_collection_info_list, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.collectionText);
            holder.bottomLine =  convertView.findViewById(R.id.collectionBottomLine);
            convertView.setTag(holder);
        }else{
            holder = (CollectionViewHolder) convertView.getTag();
        }

        CollectionTag Ocollection = items.get(position);

        holder.titleText.setText(Ocollection.getFullTitle());

        // Compact rows get a transparent background, the light font and a hidden bottom line
        // whatever selectedPosition is.
        if(compactMode){
            holder.titleText.setBackgroundColor(Color.TRANSPARENT);
            holder.titleText.setTypeface(lightTypeface);
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }else {
            // The highlighted row gets the selected background color and the italic font; every
            // other row gets the unselected color and the light font.
            holder.titleText.setBackgroundResource(selectedPosition == position ? R.color.course_book_collection_list_item_selected_bg : R.color.course_book_collection_list_item_unselected_bg);

            holder.titleText.setTypeface(selectedPosition == position ? italicTypeface : lightTypeface);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class CollectionViewHolder {
        TextView titleText;
        View bottomLine;
    }
}
