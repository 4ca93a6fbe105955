package com.folioreader;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * A plain stand-in for FolioReader, an EPUB reader engine that no registry serves and that is not
 * rebuilt here: the one shared reader, which opens a book from a file and which the session screen
 * closes when it ends. It renders nothing: opening a book checks that the file is an EPUB (a zip
 * whose "mimetype" entry says so); closing it lets the next {@link #get()}
 * start afresh.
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

    /**
     * Opens the EPUB at path; false when the file is none.
     */
    public boolean openBook(String path) {
        // This only checks that the file is an EPUB and shows nothing, unlike FolioReader, whose
        // openBook opens a reader screen.
        try (ZipFile zip = new ZipFile(path)) {
            if (zip.getEntry("mimetype") == null
                    || !"application/epub+zip".equals(new String(zip.getInputStream(zip.getEntry("mimetype")).readAllBytes()).trim())) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public void close() {
        synchronized (FolioReader.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
