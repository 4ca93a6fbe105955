package com.vallevel.standard.service.database.contract;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.annotations.Expose;
import com.vallevel.core.EQLApplication;
import com.vallevel.core.FileUtils;
import com.vallevel.standard.service.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A course book as one line of the server's course-book pages (CourseBookListResponse), or of the
 * SD-card packages' list (a CourseEntry): its title, author, cover, and in its categories the
 * collections it is in, each named by its tag's id or title.
 */
public class CourseBookSimpleResponse extends CourseEntry {
    public static final String Id_All_Collection = "all";
    public static final String Id_Uncategorized_Collection = "uncategorized";
    /** The book's status: in one or more collections, or in none (it shows uncategorized). */
    public static final int STATUS_IN_COLLECTIONS = 11;
    public static final int STATUS_NO_COLLECTION = 10;
    /** The book's status by a collection: in it, or not. */
    public static final int STATUS_IN_TAG = 22;
    public static final int STATUS_NOT_IN_TAG = 20;

    @Expose
    private String author;

    /**
     * The books of the packages' list; the packages name no author.
     */
    public static List<CourseBookSimpleResponse> of(List<CourseEntry> entries) {
        List<CourseBookSimpleResponse> books = new ArrayList<>();
        // entries must not be null. The lists are shared with the entry, not copied, and author
        // stays null.
        for (CourseEntry entry : entries) {
            CourseBookSimpleResponse book = new CourseBookSimpleResponse();
            book.id = entry.id;
            book.name = entry.name;
            book.iconUrl = entry.iconUrl;
            book.ownerId = entry.ownerId;
            book.deckCount = entry.deckCount;
            book.categories = entry.categories;
            book.packageNames = entry.packageNames;
            books.add(book);
        }
        return books;
    }

    public String getUuId() {
        return id;
    }

    public String getTitle() {
        return name == null ? "" : name;
    }

    public String getAuthor() {
        return author == null ? "" : author;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(iconUrl);
    }

    public int getCourseBookStatus() {
        // The status rests only on whether the categories list is empty.
        return getCategories().isEmpty() ? STATUS_NO_COLLECTION : STATUS_IN_COLLECTIONS;
    }

    public int getCourseBookStatusByTag(CollectionTag tag) {
        // A category may name a collection by its id or by its title, ignoring case: a category
        // "grammar" matches a tag titled "Grammar".
        for (String category : getCategories()) {
            if (category.equalsIgnoreCase(tag.getId()) || category.equalsIgnoreCase(tag.getTitle())) {
                return STATUS_IN_TAG;
            }
        }
        return STATUS_NOT_IN_TAG;
    }

    /**
     * Shows the book's cover in the view, height pixels high: a plain cover in the colour of the
     * book's status, with the book's image over it when it has one (a server's image asked for
     * with the login's token). In card mode the image fills the cover, else it fits inside it.
     */
    public void setBackground(Context context, ImageView view, String token, int height, boolean cardMode) {
        view.getLayoutParams().height = height;
        view.setBackgroundResource(getCourseBookStatus() == STATUS_IN_COLLECTIONS
                ? R.color.course_book_cover_in_collection : R.color.course_book_cover_no_collection);
        view.setScaleType(cardMode ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        // Clears the previous image first, so a reused view shows only the status colour until the
        // new image loads, or for good when the book has none.
        view.setImageDrawable(null);
        if (hasImage()) {
            String uri = FileUtils.getImageUrl(iconUrl);
            // Only http(s) addresses get the token, as a query parameter: ".../a.png" becomes
            // ".../a.png?token=t", and ".../a.png?s=1" becomes ".../a.png?s=1&token=t".
            if (!TextUtils.isEmpty(token) && uri.startsWith("http")) {
                uri += (uri.contains("?") ? "&" : "?") + "token=" + token;
            }
            EQLApplication.getInstance().getImageLoader(context).displayImage(uri, view);
        }
    }
}
