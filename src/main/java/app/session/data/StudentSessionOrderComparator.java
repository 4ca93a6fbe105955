package app.session.data;

/**
 * The order of a session's own questions, for a student's questions with answers (by position).
 */
class StudentSessionOrderComparator extends ContentOrderComparator {
    StudentSessionOrderComparator(SessionRepository repository) {
        super(repository);
    }
}
