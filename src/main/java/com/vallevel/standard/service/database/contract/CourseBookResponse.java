package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One course book opened from its package: the list entry with the book's decks and its tag tree.
 */
public class CourseBookResponse extends CourseEntry {
    @Expose
    private List<DeckResponse> decks;
    @Expose
    private List<TagResponse> tags;

    public CourseBookResponse(CourseEntry entry, List<String> categories, List<DeckResponse> decks, List<TagResponse> tags) {
        // decks must not be null, since its size becomes deckCount. The entry's categories and
        // deckCount are replaced, and its packageNames are not carried over.
        this.id = entry.id;
        this.name = entry.name;
        this.iconUrl = entry.iconUrl;
        this.ownerId = entry.ownerId;
        this.categories = categories;
        this.deckCount = decks.size();
        this.decks = decks;
        this.tags = tags;
    }
}
