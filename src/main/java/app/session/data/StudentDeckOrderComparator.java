package app.session.data;

/**
 * The order of a deck's questions, for a student's questions with answers (by position).
 */
class StudentDeckOrderComparator extends ContentOrderComparator {
    StudentDeckOrderComparator(SessionRepository repository) {
        super(repository);
    }
}
