/*
 * Shows course books in sections, one per collection plus an optional untitled section, and each
 * section row holds its own grid of books. setData stores the full book list and the collections,
 * and then rebuildSections uses each book's status values to decide which sections it appears in.
 * It fills itemsByCollection and visibleCollections, which back getCount and getView. The title
 * filter rebuilds the sections from the matching books only, against the same collections. After
 * every rebuild the callback receives onGridViewsChanged(null) and the list redraws; allBooks is
 * shared with the filter's worker thread and is touched only under its own lock.
 */
package com.vallevel.standard.service.activity.collection;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.vallevel.standard.service.activity.view.GridViewWithNoScroll;
import com.vallevel.standard.service.common.CourseBookHelper;
import com.vallevel.standard.service.database.contract.CollectionTag;
import com.vallevel.standard.service.database.contract.CourseBookSimpleResponse;
import com.vallevel.standard.service.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CourseBookCollectionAdapter extends BaseAdapter implements Filterable {

    Context context;
    LayoutInflater inflater;
    Typeface typeface;
    CollectionFilter filter;
    /**
     * Books per section. Every entry of visibleCollections is a key here, which getView relies on
     * when it hands the list to a grid.
     */
    HashMap<CollectionTag, List<CourseBookSimpleResponse>> itemsByCollection;

    List<CollectionTag> collections;
    /**
     * The sections actually shown, in display order; collections with no books are left out.
     */
    List<CollectionTag> visibleCollections;
    protected CourseBookHelper helper;
    List<CourseBookSimpleResponse> allBooks;
    List<CourseBookSimpleResponse> visibleBooks;
    /**
     * Key of the section for books that land in no collection section. Its title is empty, which
     * hides its header in getView.
     */
    CollectionTag uncategorizedCollection;
    CollectionCallback callback;
    boolean cardMode = false;

    public interface CollectionCallback {
        void onCollectionSelected(String id);
        void onGridViewsChanged(List<View> gridViews);
    }

    public CourseBookCollectionAdapter(Context context, CollectionCallback callback){
        this.callback = callback;
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/LatoRegular.ttf");
        itemsByCollection = new HashMap<CollectionTag, List<CourseBookSimpleResponse>>();
        collections = new ArrayList<>();
        visibleCollections = new ArrayList<>();

        helper = new CourseBookHelper();
        allBooks = new ArrayList<>();
        visibleBooks = new ArrayList<>();
        uncategorizedCollection = new CollectionTag(CourseBookSimpleResponse.Id_Uncategorized_Collection, "", "CourseBook", "");
        uncategorizedCollection.setFullTitle("");
    }

    /**
     * Case-insensitive match on the shown sections. An unknown id returns 0, the same result as a
     * match on the first section.
     */
    public int indexOfCollection(String id){
        for(int i=0; i<visibleCollections.size(); i++){
            if(visibleCollections.get(i).getId().equalsIgnoreCase(id)){
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns every shown section except the uncategorized one, in display order.
     */
    public List<CollectionTag> getNamedCollections(){
        List<CollectionTag> ids = new ArrayList<>();
        for(CollectionTag i : visibleCollections){
            if(!i.getId().equalsIgnoreCase(CourseBookSimpleResponse.Id_Uncategorized_Collection)){
                ids.add(i);
            }
        }

        return ids;
    }

    /**
     * Each inflated row gets its own grid adapter, and cardMode is copied at this point, so a
     * later setCardMode only reaches rows inflated after it.
     */
    void bindGridAdapter(final GridViewWithNoScroll gridView){
        final CourseBookGridAdapter adapter = new CourseBookGridAdapter(context);
        adapter.setCardMode(cardMode);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new CourseBookItemClickListener(this, adapter));
    }

    /**
     * Null inputs count as empty. The rebuild uses the full book list, so any title-filter result
     * shown before is replaced.
     */
    public void setData(List<CourseBookSimpleResponse> books, List<CollectionTag> collections){
        if(books == null){
            books = new ArrayList<>();
        }

        if(collections == null){
            collections = new ArrayList<>();
        }

        synchronized (allBooks) {
            allBooks.clear();
            allBooks.addAll(books);
        }
        visibleBooks.clear();
        visibleBooks.addAll(books);

        this.collections.clear();
        this.collections.addAll(collections);
        // Passes the internal copy of the collections, which is the same list the filter later
        // rebuilds against.
        rebuildSections(books, this.collections);

        callback.onGridViewsChanged(null);
        notifyDataSetChanged();
    }

    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
    }

    void rebuildSections(List<CourseBookSimpleResponse> books, List<CollectionTag> collections){
        itemsByCollection.clear();
        visibleCollections.clear();

        // ids of books already shown in a collection section
        List<String> hiddenDownloads = new ArrayList<String>();
        List<CourseBookSimpleResponse> uncategorizedBooks = new ArrayList<CourseBookSimpleResponse>();
        // ids of books already added to the uncategorized list
        List<String> downloadedOrRemovedBooks = new ArrayList<String>();
        List<CourseBookSimpleResponse> pendingBooks = new ArrayList<CourseBookSimpleResponse>();
        for (CourseBookSimpleResponse book : books) {
             // books with status 11 are sorted into collections below
             if(book.getCourseBookStatus() == 11){
                pendingBooks.add(book);
             }else{
                 // A book with any other status goes straight to the uncategorized list, once per
                 // uuid even if the input repeats it.
                 if (!downloadedOrRemovedBooks.contains(book.getUuId())){
                     uncategorizedBooks.add(book);
                     downloadedOrRemovedBooks.add(book.getUuId());
                 }
             }
        }

        // 收藏夹
        for(CollectionTag collection : collections){
            List<CourseBookSimpleResponse> bookSimpleResponses = new ArrayList<>();
            for(CourseBookSimpleResponse book : pendingBooks){
                // The book's status within this collection decides where it goes. 22 puts it in
                // this section unless isDownloadedHidden is true, and 21 sends it to the
                // uncategorized list; any other value adds it nowhere from this collection.
                int bookCollectionStatus = book.getCourseBookStatusByTag(collection);
                if(bookCollectionStatus == 22){
                    if(!collection.isDownloadedHidden()) {
                        bookSimpleResponses.add(book);
                        if (!hiddenDownloads.contains(book.getUuId())) {
                            hiddenDownloads.add(book.getUuId());
                        }
                    }
                }else if(bookCollectionStatus == 21){
                    if (!downloadedOrRemovedBooks.contains(book.getUuId())){
                        uncategorizedBooks.add(book);
                        downloadedOrRemovedBooks.add(book.getUuId());
                    }
                }
            }

            // Collections that end up with no books get no section.
            if(bookSimpleResponses.size() > 0){
                itemsByCollection.put(collection, bookSimpleResponses);
                visibleCollections.add(collection);
            }
        }

        // adding uncategorized section
        if(uncategorizedBooks.size() > 0){
            List<CourseBookSimpleResponse> ruBooks = new ArrayList<CourseBookSimpleResponse>();
            for(CourseBookSimpleResponse book : uncategorizedBooks){
                // A book shown in any collection section is dropped from the uncategorized
                // section. Example: a status-11 book gets 22 from collection A and 21 from B; it
                // enters the uncategorized list through B but is removed here, so it appears only
                // under A.
                if(!hiddenDownloads.contains(book.getUuId())){
                    ruBooks.add(book);
                }
            }

            if(ruBooks.size() > 0){
                itemsByCollection.put(uncategorizedCollection, ruBooks);
                // Inserted at index 0, so the uncategorized section comes before every collection
                // section.
                visibleCollections.add(0, uncategorizedCollection);
            }
        }

        // sort the books inside each section
        Set<CollectionTag> keys = itemsByCollection.keySet();
        for(CollectionTag iKey : keys){
            Collections.sort(itemsByCollection.get(iKey), new CourseBookComparator(this));
        }
    }

    @Override
    public int getCount() {
        return visibleCollections.size();
    }

    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new CollectionFilter();
        }
        return filter;
    }

    @Override
    public CollectionTag getItem(int position) {
        return visibleCollections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        // Rows are recycled together with their grid and grid adapter, so a grid adapter is bound
        // only at inflation; later binds just swap its books.
        if (convertView == null) {
            holder = new SectionViewHolder();
            convertView = inflater.inflate(R.layout.activity_course_book_list_item, null);
            holder.tagLayout = convertView.findViewById(R.id.courseBookListItemTagLayout);
            holder.tagText = (TextView) convertView
                    .findViewById(R.id.courseBookListItemTag);
            holder.gridView = (GridViewWithNoScroll) convertView
                    .findViewById(R.id.courseBookListItemGridView);

            bindGridAdapter(holder.gridView);
            convertView.setTag(holder);
        }else{
            holder = (SectionViewHolder) convertView.getTag();
        }

        CollectionTag collection = visibleCollections.get(position);
        holder.tagText.setTypeface(typeface);
        // The header carries the collection id as its tag, and each bind sets a fresh click
        // listener on it.
        holder.tagLayout.setTag(collection.getId());
        holder.tagLayout.setOnClickListener(new CollectionTagClickListener(this));
        holder.tagText.setText(collection.getFullTitle());

        // Sections with an empty title, such as the uncategorized one, show no header.
        holder.tagLayout.setVisibility(!collection.getTitle().equals("") ? View.VISIBLE : View.GONE);

        CourseBookGridAdapter adapter = (CourseBookGridAdapter) holder.gridView.getAdapter();
        // setBooks appends, so the grid is cleared first; otherwise a recycled row would also show
        // the previous section's books.
        adapter.clearBooks();
        List<CourseBookSimpleResponse> items = itemsByCollection.get(collection);
        adapter.setBooks(items);

        return convertView;
    }

    class SectionViewHolder {
        TextView tagText;
        GridViewWithNoScroll gridView;
        View tagLayout;
    }

    public class CollectionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Matching is a case-insensitive substring search on the title, and a null or empty
            // constraint keeps every book.
            String constraintString = constraint == null ? null : constraint.toString().toLowerCase();

            // The filter runs on a worker thread: it reads a copy of allBooks, which setData refills
            // under the same lock.
            List<CourseBookSimpleResponse> books;
            synchronized (allBooks) {
                books = new ArrayList<CourseBookSimpleResponse>(allBooks);
            }
            int count = books.size();
            List<CourseBookSimpleResponse> nbooks = new ArrayList<CourseBookSimpleResponse>(count);
            CourseBookSimpleResponse cb;

            for (int i=0; i<count; i++) {
                cb = books.get(i);
                if (constraintString == null || "".equals(constraintString) || cb.getTitle().toLowerCase().contains(constraintString)) {
                    nbooks.add(cb);
                }
            }

            results.values = nbooks;
            results.count = nbooks.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread. The filtered books replace visibleBooks and the sections are
            // rebuilt from them, so sections with no matching book disappear.
            visibleBooks = (List<CourseBookSimpleResponse>) results.values; // has the filtered values
            rebuildSections(visibleBooks, collections);

            callback.onGridViewsChanged(null);
            if (results.count > 0) {
                notifyDataSetChanged(); // notifies the data with new filtered values
            } else {
                notifyDataSetInvalidated(); // invalidates the list with new filtered values
            }
        }
    }

}
