/*
 * Shows the books of one section in a grid and filters them by title. displayedBooks backs the
 * grid, while allBooks keeps the unfiltered set that the filter reads. Callers fill the adapter
 * with clearBooks followed by setBooks, because setBooks appends to both lists. Each cell shows
 * title and author only for books without an image, and asks the book to load its cover, which
 * requires the context to be a CourseBookListActivity so the session token can be read.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.standard.service.activity.CourseBookListActivity;
import com.vallevel.standard.service.database.contract.CourseBookSimpleResponse;
import com.vallevel.standard.service.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class CourseBookGridAdapter extends BaseAdapter implements Filterable {

    Context context;
    LayoutInflater inflater;
    Typeface webTypeface;
    CourseBookFilter filter;
    /**
     * publishResults replaces this with the filter's result list, so it is not always the list
     * created here.
     */
    List<CourseBookSimpleResponse> displayedBooks = new ArrayList<CourseBookSimpleResponse>();
    List<CourseBookSimpleResponse> allBooks = new ArrayList<CourseBookSimpleResponse>();
    boolean cardMode = false;

    public CourseBookGridAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        webTypeface = Typeface.createFromAsset(this.context.getAssets(),
                "fonts/LatoWeb.ttf");
    }

    /**
     * Empties both lists without a redraw; the setBooks call that follows sends the notification.
     */
    public void clearBooks(){
        displayedBooks.clear();
        allBooks.clear();
    }

    /**
     * Adds the same references to both lists, so after clearBooks no earlier title filter applies;
     * books must not be null.
     */
    public void setBooks(List<CourseBookSimpleResponse> books){
        this.displayedBooks.addAll(books);
        this.allBooks.addAll(books);
        notifyDataSetChanged();
    }

    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
    }

    @Override
    public int getCount() {
        return displayedBooks.size();
    }

    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new CourseBookFilter();
        }
        return filter;
    }

    @Override
    public CourseBookSimpleResponse getItem(int position) {
        return displayedBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseBookViewHolder holder;
        if (convertView == null) {
            holder = new CourseBookViewHolder();
            convertView = inflater.inflate(R.layout.item_course_book_list_grid, null);
            holder.titleText = (TextView) convertView
                    .findViewById(R.id.courseBookListGridItemTitle);

            holder.authorText = (TextView) convertView
                    .findViewById(R.id.courseBookListGridItemAuthor);

            holder.coverImage = (ImageView) convertView
                    .findViewById(R.id.courseBookListGridItemBg);

            holder.statusIcon = (ImageView) convertView
                    .findViewById(R.id.courseBookListGridItemStatus);

            holder.warningIcon = (ImageView) convertView
                    .findViewById(R.id.downloadWarning);

            convertView.setTag(holder);
        }else{
            holder = (CourseBookViewHolder) convertView.getTag();
        }

        CourseBookSimpleResponse book = displayedBooks.get(position);

        // Books with an image get empty title and author text. The text is set on every bind so
        // recycled cells never keep the previous book's words.
        holder.titleText.setText(book.hasImage() ? "" : book.getTitle());
        holder.authorText.setText(book.hasImage() ? "" : book.getAuthor());

        // Both icons are hidden on every bind.
        holder.warningIcon.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);

        holder.titleText.setTypeface(webTypeface);
        holder.authorText.setTypeface(webTypeface);
        // The context is cast to CourseBookListActivity to get the session token, so this adapter
        // works only inside that activity. The grid item height dimension is truncated to whole
        // pixels before it is passed.
        book.setBackground(context, holder.coverImage, ((CourseBookListActivity)context).getSessionManager().getTokenWithCheckLocal(), (int)context.getResources().getDimension(R.dimen.course_book_list_grid_item_height), false);

        return convertView;
    }

    class CourseBookViewHolder {
        TextView titleText;
        TextView authorText;
        ImageView coverImage;
        ImageView statusIcon;
        ImageView warningIcon;
    }

    public class CourseBookFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            String constraintString = constraint == null ? null : constraint.toString().toLowerCase();

            // Reads allBooks directly on the filter's worker thread, without a copy or a lock.
            int count = allBooks.size();
            List<CourseBookSimpleResponse> nbooks = new ArrayList<CourseBookSimpleResponse>(count);
            CourseBookSimpleResponse cb;

            for (int i=0; i<count; i++) {
                cb = allBooks.get(i);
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
            // Swaps in the filtered list. An empty result invalidates the grid rather than just
            // notifying a change.
            displayedBooks = (List<CourseBookSimpleResponse>) results.values; // has the filtered values

            if (results.count > 0) {
                notifyDataSetChanged(); // notifies the data with new filtered values
            } else {
                notifyDataSetInvalidated(); // invalidates the list with new filtered values
            }
        }
    }
}
