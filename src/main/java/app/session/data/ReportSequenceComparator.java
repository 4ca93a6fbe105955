package app.session.data;

/**
 * The order of QuestionSequenceComparator, for the questions of a session's statistics.
 */
class ReportSequenceComparator extends QuestionSequenceComparator {
    ReportSequenceComparator(SessionRepository repository) {
        // Same order as QuestionSequenceComparator; only the type differs.
        super(repository);
    }
}
