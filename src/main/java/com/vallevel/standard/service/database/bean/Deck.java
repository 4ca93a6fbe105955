/*
 * Maps the Deck table: a deck's id and title, and the DeckContent rows that place questions in it.
 */
package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.session.data.DatabaseHelper;

import java.util.Collection;

/**
 * A deck of questions that sessions can share.
 */
@DatabaseTable(tableName = "Deck")
public class Deck {
    @DatabaseField(columnName = "Id", id = true)
    private String id;
    @DatabaseField(columnName = "Title")
    private String title;

    public Deck() {
    }

    public Deck(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Passes the DeckContent class, the DeckId column, this deck's id and Sequence as the ordering
     * column to DatabaseHelper.rows.
     */
    public Collection<DeckContent> getDeckContents() {
        return DatabaseHelper.rows(DeckContent.class, "DeckId", id, "Sequence");
    }
}
