package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A question of a deck, at its position in the deck.
 */
@DatabaseTable(tableName = "DeckContent")
public class DeckContent extends ContentLink {
    /**
     * Only the deck link lives here; contentId and sequence come from ContentLink.
     */
    @DatabaseField(columnName = "DeckId")
    private String deckId;

    /**
     * ORMLite needs this no-argument constructor to build the rows it reads.
     */
    public DeckContent() {
    }

    public DeckContent(String deckId, String contentId, int sequence) {
        this.deckId = deckId;
        this.contentId = contentId;
        this.sequence = sequence;
    }
}
