/*
 * Keeps two tables of the same shape, recent and favourite, keyed on path. put writes a row
 * stamped with the current time and replaces any row with the same path, so a document appears at
 * most once per table. read turns rows back into PDFDoc objects in the requested order. Each call
 * opens the database through SQLiteOpenHelper's getters.
 */
package core.pdf.objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's database: the recently opened documents (with the time opened) and the favourites
 * (with the time marked). Both tables key on the file path.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE_RECENT = "recent";
    private static final String TABLE_FAVOURITE = "favourite";

    public DatabaseHelper(Context context) {
        // Version 1. Raising it runs onUpgrade, which drops both tables and everything stored in
        // them.
        super(context, "pdf_reader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE recent (path TEXT PRIMARY KEY, name TEXT, size INTEGER, modified INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE favourite (path TEXT PRIMARY KEY, name TEXT, size INTEGER, modified INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS recent");
        db.execSQL("DROP TABLE IF EXISTS favourite");
        onCreate(db);
    }

    /**
     * Records the document as opened now; opening it again only moves its time.
     */
    public void addRecent(PDFDoc doc) {
        put(TABLE_RECENT, doc);
    }

    /**
     * Oldest opened first, the order of PDFDoc.sortOpenedTime (Recent's reversed list shows the last
     * one at the top).
     */
    public ArrayList<PDFDoc> getAllPDFDocRecent() {
        // rowid breaks ties between rows written in the same millisecond.
        return read(TABLE_RECENT, "time, rowid");
    }

    public void clearPDFDocRecent() {
        getWritableDatabase().delete(TABLE_RECENT, null, null);
    }

    public void addFavourite(PDFDoc doc) {
        put(TABLE_FAVOURITE, doc);
    }

    public void removeFavourite(String path) {
        getWritableDatabase().delete(TABLE_FAVOURITE, "path = ?", new String[]{path});
    }

    public boolean isFavourite(String path) {
        // True when a row has this path. The primary key keeps the count at 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_FAVOURITE, "path = ?", new String[]{path}) > 0;
    }

    /**
     * Most recently marked first.
     */
    public ArrayList<PDFDoc> getAllFavourite() {
        return read(TABLE_FAVOURITE, "time DESC, rowid DESC");
    }

    private void put(String table, PDFDoc doc) {
        ContentValues values = new ContentValues();
        values.put("path", doc.getPath());
        values.put("name", doc.getName());
        values.put("size", doc.getSize());
        values.put("modified", doc.getModified());
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE on the path key removes the old row and inserts this one, refreshing
        // time, size and modified.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ArrayList<PDFDoc> read(String table, String orderBy) {
        ArrayList<PDFDoc> docs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(table, new String[]{"name", "path", "size", "modified", "time"},
                null, null, null, null, orderBy)) {
            while (c.moveToNext()) {
                // The query's column order matches the PDFDoc constructor: name, path, size,
                // modified, then time as the opened time.
                docs.add(new PDFDoc(c.getString(0), c.getString(1), c.getLong(2), c.getLong(3), c.getLong(4)));
            }
        }
        return docs;
    }
}
