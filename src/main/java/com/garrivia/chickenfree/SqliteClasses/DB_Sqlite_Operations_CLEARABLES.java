package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data the user may clear: the push messages already shown (so that one message is shown once a day) and the
 * categories the user follows.
 */
public class DB_Sqlite_Operations_CLEARABLES extends DB_Sqlite_Base {
    private static final String DB_NAME = "cookbook_clearables.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_PUSH = "push_message";
    public static final String TABLE_FOLLOWING = "following";

    public DB_Sqlite_Operations_CLEARABLES(Context context) {
        super(context, DB_NAME, DB_VERSION, new String[]{
                "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH + " (message TEXT PRIMARY KEY, deeplink TEXT, received_at INTEGER)",
                "CREATE TABLE IF NOT EXISTS " + TABLE_FOLLOWING + " (dbname TEXT PRIMARY KEY, title TEXT, follow INTEGER)"
        });
    }

    /** Whether this push message (the caller adds the day to it) was already stored. */
    public synchronized boolean checkPushExist(String message) {
        return DatabaseUtils.queryNumEntries(db(), TABLE_PUSH, "message = ?", new String[]{message}) > 0;
    }

    public synchronized void insertPushMessage(String message, String deeplink) {
        ContentValues cv = new ContentValues();
        cv.put("message", message);
        cv.put("deeplink", deeplink);
        cv.put("received_at", System.currentTimeMillis());
        db().insertWithOnConflict(TABLE_PUSH, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores whether the user follows the category {@code dbname}. */
    public synchronized void insertFollowing(String dbname, String title, boolean follow) {
        ContentValues cv = new ContentValues();
        cv.put("dbname", dbname);
        cv.put("title", title);
        cv.put("follow", follow ? 1 : 0);
        db().insertWithOnConflict(TABLE_FOLLOWING, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized boolean isFollowing(String dbname) {
        return DatabaseUtils.queryNumEntries(db(), TABLE_FOLLOWING, "dbname = ? AND follow = 1", new String[]{dbname}) > 0;
    }

    /** The dbnames of the categories the user follows. */
    public synchronized java.util.ArrayList<String> selectAllFollowing() {
        java.util.ArrayList<String> following = new java.util.ArrayList<>();
        try (android.database.Cursor c = db().query(TABLE_FOLLOWING, new String[]{"dbname"}, "follow = 1", null, null, null, "rowid")) {
            while (c.moveToNext()) {
                following.add(c.getString(0));
            }
        }
        return following;
    }

    /** The push messages received, newest first: name = the message, dbname = its deep link (the developer options' list). */
    public synchronized java.util.ArrayList<com.garrivia.chickenfree.ModelClasses.Category> readAllPushMessages() {
        java.util.ArrayList<com.garrivia.chickenfree.ModelClasses.Category> messages = new java.util.ArrayList<>();
        try (Cursor c = db().query(TABLE_PUSH, new String[]{"message", "deeplink"}, null, null, null, null, "received_at DESC")) {
            while (c.moveToNext()) {
                com.garrivia.chickenfree.ModelClasses.Category category = new com.garrivia.chickenfree.ModelClasses.Category();
                category.setName(c.getString(0));
                category.setDbname(c.getString(1));
                messages.add(category);
            }
        }
        return messages;
    }
}
