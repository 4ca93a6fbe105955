package app.session.data;

/**
 * The order of a deck's questions, for the session's question list (by position).
 */
class DeckOrderComparator extends ContentOrderComparator {
    /**
     * Same ascending order by sequence as ContentOrderComparator; only the type differs.
     */
    DeckOrderComparator(SessionRepository repository) {
        super(repository);
    }
}
