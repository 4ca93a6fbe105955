/*
 * Tests the course-book list screen reached through a second launcher entry. It covers books
 * grouped into collection sections, title search, tag and collection filters, and a book's lessons
 * opening in the session screen. It also covers a list read from offline packages on the SD card
 * when the device has no network. sections() turns the list's adapter into one line of text, so
 * each assertion compares a whole section layout at once. The last test builds a
 * CollectionTagAdapter straight from parsed JSON to check how same-named child collections are
 * titled.
 */
package com.zalriro.standard.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.vallevel.activity.LoginByUserActivity_v3_;
import com.vallevel.activity.zoom.SessionContentV3Activity_;
import com.vallevel.api.EQLHelper;
import com.vallevel.standard.service.activity.CourseBookListActivity;
import com.vallevel.standard.service.activity.collection.CollectionTagAdapter;
import com.vallevel.standard.service.activity.collection.CourseBookCollectionAdapter;
import com.vallevel.standard.service.database.contract.CollectionTag;
import com.vallevel.standard.service.database.contract.CourseBookSimpleResponse;
import com.vallevel.standard.service.database.contract.TagResponse;
import com.vallevel.standard.service.sdk.R;
import com.zalriro.standard.host.HostedTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The course-book list of fay, a user with only course books, opened by the framework's login;
 * and the list of a login made on the device with no network, read from the SD card.
 */
public class CourseBookListTest extends HostedTest {
    @Override
    protected String launcherEntry() {
        // The host starts from the launcher entry whose activity name ends in this simple name,
        // instead of the app's default launch intent.
        return "LoginByUserActivity_v3_";
    }

    String loginAsFay() {
        // Closes the start dialog, logs in as the course-book user and returns the screen Go leads
        // to.
        host.step("tap:button1");
        host.step("type:usernameText=fay");
        host.step("type:passwordText=fay123");
        return host.step("tap:mBtnGo");
    }

    /** The sections: each one's title (none for the uncategorized one) and its books' titles. */
    String sections() {
        ListView list = (ListView) host.find("courseBookList");
        CourseBookCollectionAdapter adapter = (CourseBookCollectionAdapter) list.getAdapter();
        StringBuilder out = new StringBuilder();
        // getView with no view to reuse builds a fresh row per section, holding the grid of its
        // books. An untitled section adds no " | title:" header, so the first one here, untitled
        // with one book, gives " Starting School;".
        for (int i = 0; i < adapter.getCount(); i++) {
            String title = adapter.getItem(i).getFullTitle();
            out.append(title.isEmpty() ? "" : " | " + title + ":");
            GridView grid = adapter.getView(i, null, list).findViewById(R.id.courseBookListItemGridView);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                out.append(" ").append(((CourseBookSimpleResponse) grid.getAdapter().getItem(j)).getTitle()).append(";");
            }
        }
        return out.toString();
    }

    @Test
    public void showsTheBooksByCollectionAndSearchesTheirTitles() {
        String screen = loginAsFay();
        assertEquals(CourseBookListActivity.class, host.top().getClass());
        // The books of no collection come first, without a header; each section's books by title.
        assertEquals(" Starting School; | Fractions: Fractions in Everyday Life; Halves and Quarters; | Geometry: Shapes and Patterns;"
                + " | Reading: Reading Together; | Writing: Writing Letters;", sections());
        assertTrue(screen, screen.contains("courseBookListGridItemAuthor: Erin Wong"));

        host.step("type:searchText=AND");
        // Search ignores case: AND finds the two titles holding "and", and only their two
        // collections stay in collectionList.
        assertEquals(" | Fractions: Halves and Quarters; | Geometry: Shapes and Patterns;", sections());
        assertEquals(2, ((ListView) host.find("collectionList")).getAdapter().getCount());

        host.step("type:searchText=zzz");
        // With no match there are no sections at all, so the text is empty.
        assertEquals("", sections());

        host.step("type:searchText=");
        assertTrue(sections(), sections().startsWith(" Starting School; | Fractions:") && sections().endsWith("Writing Letters;"));
    }

    @Test
    public void aTagNarrowsTheListAllBringsItBackAndACollectionIsGoneTo() {
        loginAsFay();
        // Row 1 of the tag list keeps only the first three sections; row 0 then shows every
        // section again.
        host.step("row:collectionTagList=1");
        assertEquals(" Starting School; | Fractions: Fractions in Everyday Life; Halves and Quarters; | Geometry: Shapes and Patterns;",
                sections());
        host.step("row:collectionTagList=0");
        assertTrue(sections(), sections().endsWith(" | Reading: Reading Together; | Writing: Writing Letters;"));

        ListView books = (ListView) host.find("courseBookList");
        assertEquals(0, books.getFirstVisiblePosition());
        // collectionList has no row for the untitled section, so its row 2 names Reading.
        host.step("row:collectionList=2");
        // Reading is the fourth section; the list goes as far down as it can towards it.
        assertTrue(String.valueOf(books.getFirstVisiblePosition()), books.getFirstVisiblePosition() > 0);
    }

    @Test
    public void aBookShowsItsLessonsInOrderAndALessonOpensInTheSessionScreen() {
        loginAsFay();
        // Searching "everyday" leaves one book, so row 0 of the only grid opens it.
        host.step("type:searchText=everyday");
        String screen = host.step("row:courseBookListItemGridView=0");
        assertTrue(screen, screen.contains("lessonBookTitle: Fractions in Everyday Life\n"
                + "  courseBookLessonIndex: 1\n  courseBookLessonTitle: What is a fraction?\n"
                + "  courseBookLessonIndex: 2\n  courseBookLessonTitle: Fractions in the kitchen\n"
                + "  courseBookLessonIndex: 3\n  courseBookLessonTitle: Sharing fairly\n"));

        screen = host.step("row:lessonList=1");
        assertEquals(SessionContentV3Activity_.class, host.top().getClass());
        assertTrue(screen, screen.contains("mIVBackButton: Back to lessons") && screen.contains("sessionTitleText: Fractions in the kitchen"));
        assertTrue(screen, screen.contains("content/html/cb000003-0000-4000-8000-0000000c0003"));

        // The session's back button returns to the lesson list, and back then returns to the book
        // list.
        screen = host.step("tap:mIVBackButton");
        assertTrue(screen, screen.contains("courseBookLessonTitle: Fractions in the kitchen"));
        screen = host.step("back");
        assertTrue(screen, screen.contains("courseBookListGridItemTitle: Fractions in Everyday Life"));
    }

    @Test
    public void aLoginWithNoNetworkListsItsBooksFromTheSdCard() {
        host.step("tap:button1");
        // network:off clears the active network and stops the server; two offline packages then go
        // on the SD card before logging in.
        host.step("network:off");
        host.step("sdcard:summary_school_a");
        host.step("sdcard:book_fractions");
        host.step("type:usernameText=alice");
        host.step("type:passwordText=alice123");
        String screen = host.step("tap:mBtnGo");
        assertEquals(screen, CourseBookListActivity.class, host.top().getClass());
        // The package's book, in the collection its category names; nothing is asked of the server.
        assertEquals(" | Mathematics: Fractions Book;", sections());
        // No toast line in the screen text means the login raised no message.
        assertTrue(screen, screen.contains("collectionText: Mathematics") && !screen.contains("toast"));
        host.step("back");
        assertEquals(LoginByUserActivity_v3_.class, host.top().getClass());
    }

    @Test
    public void aSearchWithNoTextKeepsEveryBook() {
        loginAsFay();
        // The first section's grid (Starting School) and the sections' own filter.
        GridView grid = (GridView) host.find("courseBookListItemGridView");
        Filter gridFilter = ((Filterable) grid.getAdapter()).getFilter();
        gridFilter.filter("zzz");
        assertEquals(0, grid.getAdapter().getCount());
        // A null filter text restores the grid's one book, as an empty search does.
        gridFilter.filter(null);
        assertEquals(1, grid.getAdapter().getCount());

        ListView books = (ListView) host.find("courseBookList");
        host.step("type:searchText=everyday");
        assertEquals(1, books.getAdapter().getCount());
        ((Filterable) books.getAdapter()).getFilter().filter(null);
        // The same holds for the sections: null brings back all five after the search left one.
        assertEquals(5, books.getAdapter().getCount());
    }

    @Test
    public void sameNamedCollectionsUnderTwoParentsShowTheirParents() {
        CollectionTagAdapter tags = new CollectionTagAdapter(host.top());
        // Two parents each hold a child named "Grade 1", while "Grade 2" occurs once.
        List<TagResponse> tree = EQLHelper.gson.fromJson("[{'id': 'M', 'name': 'Maths', 'childTags': [{'id': 'M1', 'name': 'Grade 1'},"
                + " {'id': 'M2', 'name': 'Grade 2'}]}, {'id': 'E', 'name': 'English', 'childTags': [{'id': 'E1', 'name': 'Grade 1'}]}]",
                new TypeToken<List<TagResponse>>() { }.getType());
        tags.setCollections(CollectionTag.of(tree));
        List<String> titles = new ArrayList<>();
        for (CollectionTag tag : tags.getSelectedCollections()) {
            titles.add(tag.getFullTitle());
        }
        // Only the repeated "Grade 1" carries its parent's name, as "Parent / Grade 1"; parents
        // and unique children keep their own names.
        assertEquals(List.of("Maths", "Maths / Grade 1", "Grade 2", "English", "English / Grade 1"), titles);
        // Selecting position 2 leaves only English and its child; with Maths gone, "Grade 1" is
        // unique and loses its prefix.
        tags.setSelectedPosition(2);
        titles.clear();
        for (CollectionTag tag : tags.getSelectedCollections()) {
            titles.add(tag.getFullTitle());
        }
        assertEquals(List.of("English", "Grade 1"), titles);
    }
}
