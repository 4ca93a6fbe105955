package app.session.data;

import com.vallevel.standard.service.database.bean.ContentLink;

import java.util.Comparator;

/**
 * Orders the questions of a deck or a session by their position.
 */
class ContentOrderComparator implements Comparator<ContentLink> {
    final SessionRepository repository;

    ContentOrderComparator(SessionRepository repository) {
        this.repository = repository;
    }

    @Override
    public int compare(ContentLink a, ContentLink b) {
        // Ascending by sequence; Integer.compare avoids the overflow that subtracting two
        // far-apart sequences could give.
        return Integer.compare(a.getSequence(), b.getSequence());
    }
}
