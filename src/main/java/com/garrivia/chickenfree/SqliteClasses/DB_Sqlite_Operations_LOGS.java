package com.garrivia.chickenfree.SqliteClasses;

import android.content.Context;

/**
 * Logs of what was saved for offline use: the categories downloaded with their recipes. Its queries come with
 * the screens that use them.
 */
public class DB_Sqlite_Operations_LOGS extends DB_Sqlite_Base {
    private static final String DB_NAME = "cookbook_logs.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_OFFLINE_CATEGORY = "offline_category";

    public DB_Sqlite_Operations_LOGS(Context context) {
        super(context, DB_NAME, DB_VERSION, new String[]{
                "CREATE TABLE IF NOT EXISTS " + TABLE_OFFLINE_CATEGORY + " (dbname TEXT PRIMARY KEY, name TEXT, img TEXT, date TEXT)"
        });
    }

    /** Logs a category as downloaded for offline use (its image and the day, "dd-MMM-yyyy"). */
    public synchronized void insertMoreRecipes(String dbname, String name, String img, String date) throws android.database.SQLException {
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("dbname", dbname);
        cv.put("name", name);
        cv.put("img", img);
        cv.put("date", date);
        db().insertWithOnConflict(TABLE_OFFLINE_CATEGORY, null, cv, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Whether the category was downloaded for offline use. */
    public synchronized boolean selectMoreRecipes(String dbname, String name) {
        return android.database.DatabaseUtils.queryNumEntries(db(), TABLE_OFFLINE_CATEGORY, "dbname = ?", new String[]{dbname}) > 0;
    }

    /** The downloaded categories, latest first: name, dbname, image (also as recipelist_extended) and day (as topChips). */
    public synchronized java.util.ArrayList<com.garrivia.chickenfree.ModelClasses.Category> selectALLOfflineCats() {
        java.util.ArrayList<com.garrivia.chickenfree.ModelClasses.Category> categories = new java.util.ArrayList<>();
        try (android.database.Cursor c = db().query(TABLE_OFFLINE_CATEGORY, new String[]{"dbname", "name", "img", "date"}, null, null, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                com.garrivia.chickenfree.ModelClasses.Category category = new com.garrivia.chickenfree.ModelClasses.Category();
                category.setDbname(c.getString(0));
                category.setName(c.getString(1));
                category.setImgUrl(c.getString(2));
                category.setRecipelist_extended(c.getString(2));
                category.setTopChips(c.getString(3));
                categories.add(category);
            }
        }
        return categories;
    }

    /** Removes a category from the offline list. */
    public synchronized void deleteCats(String dbname) {
        db().delete(TABLE_OFFLINE_CATEGORY, "dbname = ?", new String[]{dbname});
    }

    /** The dbnames of the categories downloaded for offline use, comma-separated (the web pages' offlineCats cookie). */
    public synchronized String selectOfflineCategoriesAsString() {
        StringBuilder names = new StringBuilder();
        try (android.database.Cursor c = db().query(TABLE_OFFLINE_CATEGORY, new String[]{"dbname"}, null, null, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                if (names.length() > 0) names.append(',');
                names.append(c.getString(0));
            }
        }
        return names.toString();
    }
}
