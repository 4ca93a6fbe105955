package app.session.data;

/**
 * The order of a session's own questions, for the session's question list (by position).
 */
class SessionContentOrderComparator extends ContentOrderComparator {
    /**
     * Same ascending order by sequence as ContentOrderComparator; only the type differs.
     */
    SessionContentOrderComparator(SessionRepository repository) {
        super(repository);
    }
}
