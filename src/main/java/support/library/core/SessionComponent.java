package support.library.core;

/**
 * A part that a session screen is built of; the session screen keeps one field of it.
 */
public class SessionComponent {
}
