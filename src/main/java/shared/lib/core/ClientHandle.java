package shared.lib.core;

/**
 * A handle on a screen's connection to the class; the session screen keeps one field of it.
 */
public class ClientHandle {
}
