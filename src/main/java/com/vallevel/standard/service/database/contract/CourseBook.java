package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The course book of a book package (its data.json): name, icon, decks, categories and tags.
 * Each list getter stores and returns an empty list when the package has none.
 */
public class CourseBook extends ResponseBase {
    @Expose
    private String name;
    @Expose
    private String iconPath;
    @Expose
    private List<DeckResponse> decks;
    @Expose
    private List<String> categories;
    @Expose
    private List<TagResponse> tags;

    /**
     * Writes the inherited id, which ResponseBase gives no setter for.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public List<DeckResponse> getDecks() {
        // The new list is stored, so items added to the returned list stay with the book; the same
        // holds for categories and tags.
        if (decks == null) {
            decks = new ArrayList<>();
        }
        return decks;
    }

    public List<String> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    public List<TagResponse> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }
}
