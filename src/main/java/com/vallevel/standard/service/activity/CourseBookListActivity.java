/*
 * Builds the course-book screen and fills it with data. onCreate wires the views to their adapters
 * and then loads the books. In local mode the books and their tags come from an SdCardStore within
 * the call. Otherwise two server requests run in a chain: first the books, then the tags. Both
 * paths end in showCourseBooks, which keeps the full book list and reapplies the tag selection and
 * any search text. Two layouts share the screen: openCourseBook swaps in the lesson layout and
 * onBackPressed swaps it back.
 */
package com.vallevel.standard.service.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.vallevel.api.ActivityStart;
import com.vallevel.api.EQLHelper;
import com.vallevel.api.callback.CommCallBackWithOrigErrorCode;
import com.vallevel.core.BaseActivity;
import com.vallevel.core.EQLApplication;
import com.vallevel.domain.SessionInfo;
import com.vallevel.standard.service.activity.collection.CollectionItemAdapter;
import com.vallevel.standard.service.activity.collection.CollectionTagAdapter;
import com.vallevel.standard.service.activity.collection.CourseBookCollectionAdapter;
import com.vallevel.standard.service.activity.collection.LessonListAdapter;
import com.vallevel.standard.service.activity.view.GridViewWithNoScroll;
import com.vallevel.standard.service.common.sdcard.SdCardStore;
import com.vallevel.standard.service.database.contract.CollectionTag;
import com.vallevel.standard.service.database.contract.CourseBookListResponse;
import com.vallevel.standard.service.database.contract.CourseBookSimpleResponse;
import com.vallevel.standard.service.database.contract.Lesson;
import com.vallevel.standard.service.database.contract.TagListResponse;
import com.vallevel.standard.service.database.contract.TagResponse;
import com.vallevel.standard.service.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The course books of a user who has only those, opened after the login: the books in sections by
 * collection, a search by title, a filter by collection tag ("All" first), the list of the
 * collections shown (a tap goes to the collection's section), and a book's lessons, each opening
 * in the session screen. A login made on this device (local mode) reads the books and collections
 * from the SD-card packages instead of the server.
 */
public class CourseBookListActivity extends BaseActivity implements CourseBookCollectionAdapter.CollectionCallback,
        AdapterView.OnItemClickListener {
    /** The session screen's back button then says "Back to lessons". */
    static final int GO_BACK_TO_LESSONS = 2;

    /**
     * openCourseBook hides this layout and shows lessonLayout, and onBackPressed reverses the swap
     * while lessonLayout is visible.
     */
    View courseBookLayout;
    View lessonLayout;
    EditText searchText;
    GridViewWithNoScroll collectionTagList;
    ListView collectionList;
    ListView courseBookList;
    TextView lessonBookTitle;
    ListView lessonList;
    CourseBookCollectionAdapter bookAdapter;
    CollectionTagAdapter tagAdapter;
    CollectionItemAdapter collectionAdapter;
    LessonListAdapter lessonAdapter;
    /**
     * Holds the whole list last loaded, not a filtered view, so each tag change rebuilds the
     * sections from every book.
     */
    List<CourseBookSimpleResponse> books = new ArrayList<>();
    /**
     * Read from the "myStudentId" extra; it builds both server paths and selects the user's
     * courses and tags in the SD-card store.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_book_list);
        courseBookLayout = findViewById(R.id.courseBookLayout);
        lessonLayout = findViewById(R.id.lessonLayout);
        searchText = findViewById(R.id.searchText);
        collectionTagList = findViewById(R.id.collectionTagList);
        collectionList = findViewById(R.id.collectionList);
        courseBookList = findViewById(R.id.courseBookList);
        lessonBookTitle = findViewById(R.id.lessonBookTitle);
        lessonList = findViewById(R.id.lessonList);

        // The activity is passed as both context and CollectionCallback.
        // CourseBookItemClickListener casts the context back to this activity, and header taps and
        // section changes return here through the callback.
        bookAdapter = new CourseBookCollectionAdapter(this, this);
        tagAdapter = new CollectionTagAdapter(this);
        collectionAdapter = new CollectionItemAdapter(this, false);
        lessonAdapter = new LessonListAdapter(this);
        courseBookList.setAdapter(bookAdapter);
        collectionTagList.setAdapter(tagAdapter);
        collectionList.setAdapter(collectionAdapter);
        lessonList.setAdapter(lessonAdapter);
        // All three lists share one listener; onItemClick tells them apart by comparing the
        // parent.
        collectionTagList.setOnItemClickListener(this);
        collectionList.setOnItemClickListener(this);
        lessonList.setOnItemClickListener(this);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A Filter works on a worker thread and publishes later, so the sections update
                // after this call returns.
                bookAdapter.getFilter().filter(s.toString());
            }
        });

        userId = getIntent().getStringExtra("myStudentId");
        // The load uses userId, so the extra is read first.
        loadCourseBooks();
    }

    /**
     * The login whose token the books' covers are asked for with.
     */
    public SessionInfo getSessionManager() {
        return EQLApplication.getInstance().getSessionInfo();
    }

    void loadCourseBooks() {
        if (EQLApplication.getInstance().isLocalMode()) {
            SdCardStore store = new SdCardStore(this);
            // Books and tags are both read here in this call, so nothing waits on the network.
            showCourseBooks(CourseBookSimpleResponse.of(store.listCoursesForUser(userId)), store.loadTagsForUser(userId));
            return;
        }
        // Tags are requested only after the books arrive, so showCourseBooks always gets both
        // lists together. Both failure handlers do nothing, so the screen keeps what it showed
        // before.
        EQLHelper.doGetData(this, "api/student/" + userId + "/courseBooks", true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                // Kept final so the inner tag callback can capture it and hand it on with the
                // tags.
                final List<CourseBookSimpleResponse> found = EQLHelper.gson.fromJson(data, CourseBookListResponse.class).getItems();
                EQLHelper.doGetData(CourseBookListActivity.this, "api/student/" + userId + "/courseBookTags", true,
                        new CommCallBackWithOrigErrorCode<String>() {
                            @Override
                            public void onSuccess(int statusCode, String data) {
                                showCourseBooks(found, EQLHelper.gson.fromJson(data, TagListResponse.class).getItems());
                            }

                            @Override
                            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
                            }
                        }, true);
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
            }
        }, true);
    }

    /**
     * The books must be stored and the tags set before showSelectedCollections, which reads both.
     */
    void showCourseBooks(List<CourseBookSimpleResponse> books, List<TagResponse> tags) {
        this.books = books;
        tagAdapter.setCollections(CollectionTag.of(tags));
        showSelectedCollections();
    }

    /**
     * The sections of the collections the tag filter selects; the search in the field stays.
     */
    void showSelectedCollections() {
        // setData builds the sections afresh from the full list, which drops an earlier filter, so
        // the search is applied again below.
        bookAdapter.setData(books, tagAdapter.getSelectedCollections());
        // With an empty field no filter runs, and every book of the selected collections shows.
        if (searchText.length() > 0) {
            bookAdapter.getFilter().filter(searchText.getText().toString());
        }
    }

    @Override
    public void onCollectionSelected(String id) {
        // Highlights the collection in the side list, then scrolls the book list to the index of
        // that collection's section.
        collectionAdapter.selectByCollectionId(id);
        courseBookList.setSelection(bookAdapter.indexOfCollection(id));
    }

    /**
     * The sections changed: the collection list shows the named ones.
     */
    @Override
    public void onGridViewsChanged(List<View> gridViews) {
        // The views passed in are not used; the side list is rebuilt from the adapter's named
        // collections.
        collectionAdapter.setItems(bookAdapter.getNamedCollections());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == collectionTagList) {
            // Marks the tapped tag, then rebuilds the sections so that only that tag's collections
            // show.
            tagAdapter.setSelectedPosition(position);
            showSelectedCollections();
        } else if (parent == collectionList) {
            onCollectionSelected(collectionAdapter.getItem(position).getId());
        } else {
            // The only remaining parent is lessonList. GO_BACK_TO_LESSONS tells the session screen
            // which label its back button takes.
            ActivityStart.StartSessionContentActivity(this, lessonAdapter.getItem(position).getSession(), GO_BACK_TO_LESSONS);
        }
    }

    /**
     * Shows the book's lessons in place of the list; back returns to the list.
     */
    public void openCourseBook(CourseBookSimpleResponse book) {
        lessonBookTitle.setText(book.getTitle());
        // Cleared before the request, so the previous book's lessons don't show while this book's
        // lessons load.
        lessonAdapter.clearLessons();
        courseBookLayout.setVisibility(View.GONE);
        lessonLayout.setVisibility(View.VISIBLE);
        EQLHelper.doGetData(this, "api/courseBook/" + book.getUuId() + "/lessons", true, new CommCallBackWithOrigErrorCode<String>() {
            @Override
            public void onSuccess(int statusCode, String data) {
                // The response is a bare JSON array; the TypeToken keeps the List<Lesson> element
                // type, which a Class argument can't express.
                lessonAdapter.addLessons(EQLHelper.gson.<List<Lesson>>fromJson(data, new TypeToken<List<Lesson>>() { }.getType()));
            }

            @Override
            public void onFailure(int statusCode, int errorCode, String msg, int origCode) {
            }
        }, true);
    }

    @Override
    public void onBackPressed() {
        // While the lessons are shown, back returns to the book list instead of leaving. The
        // lesson adapter keeps its items until the next openCourseBook clears them.
        if (lessonLayout.getVisibility() == View.VISIBLE) {
            lessonLayout.setVisibility(View.GONE);
            courseBookLayout.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }
}
