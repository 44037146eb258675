/*
 * Wraps one SQLite file named Suitdb.sql that holds a favourite table of image paths, read back in
 * id order, that is, the order they were inserted. IF NOT EXISTS keeps onCreate from failing when
 * the table is already there. Each call opens the database through SQLiteOpenHelper, which keeps
 * the connection until close.
 */
package com.gardabex.mansuitphotonew.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite pictures, kept in the bundled Suitdb.sql database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Suitdb.sql";
    private static final String TABLE = "favourite";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, image_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Makes sure the databases directory and an (empty) database file exist, so the bundled copy
     * can be written over it.
     */
    public void createDatabase() {
        getReadableDatabase();
        close();
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    public Cursor getAllImages() {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
    }

    public int getImageCount() {
        try (Cursor cursor = getAllImages()) {
            return cursor.getCount();
        }
    }

    public void deleteAllImages() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public boolean hasImage(String imagePath) {
        // The path is bound as an argument, so quotes in file names cannot break the query; the
        // match is on the exact text.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "image_path = ?",
                new String[]{imagePath}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    public long insertImage(String imagePath) {
        ContentValues values = new ContentValues();
        values.put("image_path", imagePath);
        // Returns the new row id, or -1 if the insert fails; duplicates are not refused here,
        // which is why callers check hasImage first.
        return getWritableDatabase().insert(TABLE, null, values);
    }
}
