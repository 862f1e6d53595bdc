package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * What the six DB_Sqlite_Operations* classes share: one SQLite file each (an SQLiteOpenHelper) and the app's
 * open/close protocol. BaseValues opens each one as a "working" connection for the app's lifetime
 * (openWritableWorking, ended by closeWorking); the per-job close() leaves a working connection open.
 * Every query opens the database again if it was closed, so a call after close() still works.
 */
public abstract class DB_Sqlite_Base {
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private boolean working;

    protected DB_Sqlite_Base(Context context, String name, int version, final String[] createStatements) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : createStatements) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // every statement is CREATE TABLE IF NOT EXISTS: a new version adds its new tables
                onCreate(db);
            }
        };
    }

    public synchronized void openReadable() {
        database = helper.getReadableDatabase();
    }

    public synchronized void openWritable() {
        database = helper.getWritableDatabase();
    }

    public synchronized void openWritableWorking() {
        working = true;
        database = helper.getWritableDatabase();
    }

    /** Ends a job's use of the database; the connection stays open while a working connection is held. */
    public synchronized void close() {
        if (!working) {
            helper.close();
            database = null;
        }
    }

    public synchronized void closeWorking() {
        working = false;
        helper.close();
        database = null;
    }

    protected synchronized SQLiteDatabase db() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }
}
