package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;

/**
 * The user's past searches. Its queries come with the search screen.
 */
public class DB_Sqlite_Operations_SEARCH extends DB_Sqlite_Base {
    private static final String DB_NAME = "cookbook_search.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_SEARCH = "search";

    public DB_Sqlite_Operations_SEARCH(Context context) {
        super(context, DB_NAME, DB_VERSION, new String[]{
                "CREATE TABLE IF NOT EXISTS " + TABLE_SEARCH + " (query TEXT PRIMARY KEY, searched_at INTEGER)"
        });
    }

    /** Keeps a search term among the recent searches (searched again: moved to the front). */
    public synchronized void insertSearch(String query) {
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("query", query);
        cv.put("searched_at", System.currentTimeMillis());
        db().insertWithOnConflict(TABLE_SEARCH, null, cv, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The recent search terms, latest first. */
    public synchronized java.util.ArrayList<String> selectAllSearches() {
        java.util.ArrayList<String> searches = new java.util.ArrayList<>();
        try (android.database.Cursor c = db().query(TABLE_SEARCH, new String[]{"query"}, null, null, null, null, "searched_at DESC, rowid DESC")) {
            while (c.moveToNext()) {
                searches.add(c.getString(0));
            }
        }
        return searches;
    }
}
