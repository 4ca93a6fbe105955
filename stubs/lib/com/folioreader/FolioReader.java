package com.folioreader;

/**
 * A plain stand-in for FolioReader, an EPUB reader engine that no registry serves and that is not
 * rebuilt here: the one shared reader, which the session screen closes when it ends. It holds
 * nothing, so closing it only lets the next {@link #get()} start afresh.
 */
public class FolioReader {

    private static FolioReader instance;

    private FolioReader() {
    }

    public static synchronized FolioReader get() {
        if (instance == null) {
            instance = new FolioReader();
        }
        return instance;
    }

    public void close() {
        synchronized (FolioReader.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
