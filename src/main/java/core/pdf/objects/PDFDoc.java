/*
 * Immutable value object holding what the lists and the database store about a file, plus static
 * comparators for the sort choices. Objects come either from a File through fromFile or from a
 * database row, where openedTime holds the row's time.
 */
package core.pdf.objects;

import java.io.File;
import java.util.Comparator;

/**
 * One PDF document: name, path, size in bytes, last-modified time and the time it was opened (or,
 * in the favourites table, marked), both in milliseconds.
 */
public class PDFDoc {
    private final String name;
    private final String path;
    private final long size;
    private final long modified;
    private final long openedTime;

    public PDFDoc(String name, String path, long size, long modified, long openedTime) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.modified = modified;
        this.openedTime = openedTime;
    }

    /**
     * The document of a file on disk, not opened yet.
     */
    public static PDFDoc fromFile(File file) {
        // openedTime is 0 here. File.length and lastModified return 0 for a file that does not
        // exist, so a missing file still yields a record.
        return new PDFDoc(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified(), 0);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getModified() {
        return modified;
    }

    public long getOpenedTime() {
        return openedTime;
    }

    /**
     * Oldest opened first: RecentActivity's list view uses a reversed layout, which shows the last
     * element at the top, so the most recently opened document appears first there.
     */
    public static final Comparator<PDFDoc> sortOpenedTime = (a, b) -> Long.compare(a.openedTime, b.openedTime);
    /**
     * Case is ignored, so "apple.pdf" sorts before "Banana.pdf", which plain compareTo would
     * reverse.
     */
    public static final Comparator<PDFDoc> sortNameIncrease = (a, b) -> a.name.compareToIgnoreCase(b.name);
    public static final Comparator<PDFDoc> sortNameDecrease = (a, b) -> b.name.compareToIgnoreCase(a.name);
    /**
     * Long.compare avoids the overflow that a subtraction cast to int could give on large
     * millisecond or byte values.
     */
    public static final Comparator<PDFDoc> sortTimeIncrease = (a, b) -> Long.compare(a.modified, b.modified);
    public static final Comparator<PDFDoc> sortTimeDecrease = (a, b) -> Long.compare(b.modified, a.modified);
    public static final Comparator<PDFDoc> sortSizeIncrease = (a, b) -> Long.compare(a.size, b.size);
    public static final Comparator<PDFDoc> sortSizeDecrease = (a, b) -> Long.compare(b.size, a.size);
}
