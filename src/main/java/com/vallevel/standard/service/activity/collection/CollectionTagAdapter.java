/*
 * Drives a filter list of collection tags whose first row is a synthetic "all" entry built in the
 * constructor from string resources. setCollections puts that entry at index 0 ahead of the given
 * tags and selects it. getSelectedCollections turns the selection into a flat list: either the
 * chosen tag with its direct children, or every real tag with its children when the "all" row or
 * nothing is selected. Before that list is returned, groupByCategory sets each tag's parent title,
 * writing onto the same tag objects the adapter holds.
 */
package com.vallevel.standard.service.activity.collection;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.contract.CollectionTag;
import com.vallevel.standard.service.database.contract.CourseBookSimpleResponse;
import com.vallevel.standard.service.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CollectionTagAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    Typeface lightTypeface;
    Typeface italicTypeface;
    int selectedPosition = -1;
    /**
     * Built once per adapter and reused by every setCollections call, so after any such call it
     * sits at position 0.
     */
    CollectionTag allCollection;

    List<CollectionTag> collections = new ArrayList<CollectionTag>();

    public CollectionTagAdapter(Context context){
        this.context = context;

        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lightTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/LatoLight.ttf");
        italicTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/LatoItalic.ttf");

        allCollection = new CollectionTag(CourseBookSimpleResponse.Id_All_Collection, context.getString(R.string.course_book_collection_tag_info_all_title), "CourseBook",
                context.getString(R.string.course_book_collection_tag_info_all));

        allCollection.setFullTitle(Utils.getString(R.string.course_book_collection_tag_info_all_full_title, context));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only goes one level deep: the tag first, then its direct children in their own order, with
     * no grandchildren. A tag whose children are null or empty yields a list of just itself.
     */
    List<CollectionTag> flattenCollection(CollectionTag collection){
        List<CollectionTag> collectionList = new ArrayList<CollectionTag>();
        List<CollectionTag> children = collection.getChildren();
        if(children == null || children.size() == 0){
            collectionList.add(collection);
        }else{
            collectionList.add(collection);
            collectionList.addAll(children);
        }

        return collectionList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setCollections(List<CollectionTag> collections) {
        this.collections.clear();
        // Index 0 is the "all" entry added on the next line, so a fresh list always starts with it
        // selected.
        this.selectedPosition = 0;
        this.collections.add(allCollection);
        this.collections.addAll(collections);
        notifyDataSetChanged();
    }

    /**
     * Returns null before any collections are set, and falls back to the "all" entry when the
     * selection is negative.
     */
    public CollectionTag getSelectedCollection(){
        CollectionTag collection = null;
        if(collections.size() > 0){
            collection = selectedPosition >= 0 ? collections.get(selectedPosition) : allCollection;
        }
        return collection;
    }

    public List<CollectionTag> getSelectedCollections(){
        List<CollectionTag> collectionList = new ArrayList<CollectionTag>();
        if(collections.size() > 0){
            // A positive index means one real tag is chosen. Both 0 (the "all" row) and negative
            // values take every tag from index 1, skipping the synthetic entry. Example: rows
            // [All, A with children a1 and a2, B] with 0 selected give [A, a1, a2, B].
            if(selectedPosition > 0){
                CollectionTag collection = collections.get(selectedPosition);
                collectionList.addAll(flattenCollection(collection));
            }else{
                for(int i = 1; i< collections.size(); i++){
                    CollectionTag collection = collections.get(i);
                    collectionList.addAll(flattenCollection(collection));
                }
            }
        }

        groupByCategory(collectionList);

        return collectionList;
    }

    // shows the parent title only when a category has children of more than one parent
    private void groupByCategory(List<CollectionTag> collectionList) {
        // Maps a tag's title to a second map, from parent id to the tags with that title under
        // that parent.
        HashMap<String, HashMap<String, List<CollectionTag>>> groups = new HashMap<>();
        for(CollectionTag item : collectionList){
            CollectionTag parent = item.getParent();
            if(parent != null) {
                String category = item.getTitle();
                HashMap<String, List<CollectionTag>> categoryGroups;
                if (groups.containsKey(category)){
                    categoryGroups = groups.get(category);
                }else{
                    categoryGroups = new HashMap<String, List<CollectionTag>>();
                    groups.put(category, categoryGroups);
                }

                List<CollectionTag> categoryTagLevel;
                if(categoryGroups.containsKey(parent.getId())){
                    categoryTagLevel = categoryGroups.get(parent.getId());
                }else{
                    categoryTagLevel = new ArrayList<>();
                    categoryGroups.put(parent.getId(), categoryTagLevel);
                }

                categoryTagLevel.add(item);
            }else{
                item.setParentTitle("");
            }
        }

        for(String key : groups.keySet()){
            HashMap<String, List<CollectionTag>> cgroup = groups.get(key);
            // More than one parent id under one title means the same name appears under several
            // parents, so each of those tags gets its parent's title to tell them apart. Example:
            // a "Grammar" tag under parent A and another under parent B get their parents' titles,
            // while a "Reading" tag found only under A gets "".
            boolean showTitle = cgroup.keySet().size() > 1;
            Set<String> cgroupKeys = cgroup.keySet();
            for(String ckey : cgroupKeys){
                List<CollectionTag> tagLevel = cgroup.get(ckey);
                for(CollectionTag tagItem : tagLevel){
                    tagItem.setParentTitle(showTitle ? tagItem.getParent().getTitle() : "");
                }
            }
        }
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Object getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;

        if (convertView == null) {
            holder = new TagViewHolder();

            convertView = inflater.inflate(R.layout.item_collection_filter_info_list, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.collectionText);
            convertView.setTag(holder);
        }else{
            holder = (TagViewHolder) convertView.getTag();
        }

        CollectionTag collection = collections.get(position);

        // Rows show the short title, not the full title.
        holder.titleText.setText(collection.getTitle());

        // The selected row gets the select drawable and the italic font; every other row gets the
        // unselect drawable and the light font. Both are set on each bind, so recycled rows are
        // restored.
        holder.titleText.setBackgroundResource(selectedPosition == position ? R.drawable.item_collection_select : R.drawable.item_collection_unselect);

        holder.titleText.setTypeface(selectedPosition == position ? italicTypeface : lightTypeface);
        return convertView;
    }

    class TagViewHolder {
        TextView titleText;
    }
}
