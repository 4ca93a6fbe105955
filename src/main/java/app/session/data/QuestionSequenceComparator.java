package app.session.data;

import com.vallevel.standard.service.database.contract.ReportQuestion;

import java.util.Comparator;

/**
 * Orders the questions of a session's results by their place (a child question right after its
 * parent).
 */
class QuestionSequenceComparator implements Comparator<ReportQuestion> {
    final SessionRepository repository;

    QuestionSequenceComparator(SessionRepository repository) {
        this.repository = repository;
    }

    @Override
    public int compare(ReportQuestion a, ReportQuestion b) {
        // Double.compare puts NaN last and -0.0 before 0.0, where the < operator would not give a
        // consistent order.
        return Double.compare(a.getSequence(), b.getSequence());
    }
}
