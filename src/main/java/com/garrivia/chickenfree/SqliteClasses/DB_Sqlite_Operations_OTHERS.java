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
}
