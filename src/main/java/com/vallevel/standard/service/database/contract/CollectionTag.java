package com.vallevel.standard.service.database.contract;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of course books as the course-book list shows it: a course-book tag of the server
 * or of the SD-card packages (TagResponse), with its sub-collections under it. Its full title is
 * its title, led by its parent's title when the list has collections of that title under more
 * than one parent, unless a full title of its own is set.
 */
public class CollectionTag {
    private final String id;
    private final String title;
    private final String type;
    private final String info;
    private String fullTitle;
    private String parentTitle = "";
    private CollectionTag parent;
    private final List<CollectionTag> children = new ArrayList<>();

    /**
     * A null title becomes the empty string, so getFullTitle and title matching never meet null.
     */
    public CollectionTag(String id, String title, String type, String info) {
        this.id = id;
        this.title = title == null ? "" : title;
        this.type = type;
        this.info = info;
    }

    /**
     * The tag, with its child tags as its sub-collections.
     */
    public CollectionTag(TagResponse tag) {
        // Builds the whole subtree at once: each child's constructor builds its own children down
        // to the leaves and is linked back to this parent.
        this(tag.getId(), tag.getName(), String.valueOf(tag.getType()), tag.getDescription());
        if (tag.getChildren() != null) {
            for (TagResponse childTag : tag.getChildren()) {
                CollectionTag child = new CollectionTag(childTag);
                child.parent = this;
                children.add(child);
            }
        }
    }

    /**
     * The collections of the tags, in their order.
     */
    public static List<CollectionTag> of(List<TagResponse> tags) {
        List<CollectionTag> collections = new ArrayList<>();
        if (tags != null) {
            for (TagResponse tag : tags) {
                collections.add(new CollectionTag(tag));
            }
        }
        return collections;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A full title that was set wins. Otherwise, parent title "Math" and title "Unit 1" give "Math
     * / Unit 1"; with no parent title the result is just "Unit 1".
     */
    public String getFullTitle() {
        if (fullTitle != null) {
            return fullTitle;
        }
        return parentTitle.isEmpty() ? title : parentTitle + " / " + title;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public void setParentTitle(String parentTitle) {
        // Null clears the parent title, the same as the empty string.
        this.parentTitle = parentTitle == null ? "" : parentTitle;
    }

    public List<CollectionTag> getChildren() {
        return children;
    }

    /**
     * The collection this one is a sub-collection of; null for a top-level one.
     */
    public CollectionTag getParent() {
        return parent;
    }

    /**
     * No collection of this server hides the books downloaded to the device: each shows all of
     * its books.
     */
    public boolean isDownloadedHidden() {
        return false;
    }
}
