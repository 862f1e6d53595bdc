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
}
