package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;

/**
 * Other stored data: the URLs whose pages are cached. Its queries come with the screens that use them.
 */
public class DB_Sqlite_Operations_OTHERS extends DB_Sqlite_Base {
    private static final String DB_NAME = "cookbook_others.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_CACHE_URL = "cache_url";

    public DB_Sqlite_Operations_OTHERS(Context context) {
        super(context, DB_NAME, DB_VERSION, new String[]{
                "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE_URL + " (url TEXT PRIMARY KEY, added_at INTEGER)"
        });
    }

    /** Keeps a page address whose page was loaded with the app cache on, so that it may open offline. */
    public synchronized void insertCacheUrl(String url) {
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("url", url);
        cv.put("added_at", System.currentTimeMillis());
        db().insertWithOnConflict(TABLE_CACHE_URL, null, cv, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Whether the page at this address was loaded before with the app cache on. */
    public synchronized boolean checkIfCacheurlExist(String url) {
        return android.database.DatabaseUtils.queryNumEntries(db(), TABLE_CACHE_URL, "url = ?", new String[]{url}) > 0;
    }
}
