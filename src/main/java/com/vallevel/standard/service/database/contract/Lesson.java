package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;
import com.vallevel.api.domain.Session;

/**
 * A lesson of a course book: its deck, and the session the lesson opens in.
 */
public class Lesson extends DeckResponse {
    @Expose
    private Session session;

    /**
     * The title is the deck's own; a lesson carries no title of its own.
     */
    public String getTitle() {
        return deckTitle;
    }

    public Session getSession() {
        return session;
    }
}
