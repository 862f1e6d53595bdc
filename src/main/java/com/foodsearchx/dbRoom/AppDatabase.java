package com.foodsearchx.dbRoom;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.List;

/**
 * The FoodSearchX module's database (a Room database in the original module; plain SQLite here, Room is not in
 * the build): the recipes that FoodSearchX searches offline, kept in step with the server by RecipeUpdateHelper.
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "foodsearchx.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_RECIPE = "recipe";

    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AppDatabase getAppDataBase(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RECIPE + " (code TEXT PRIMARY KEY, name TEXT, img TEXT, duration TEXT,"
                + " servings TEXT, lang TEXT, synced_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECIPE);
        onCreate(db);
    }

    /** Inserts or replaces the given recipes (objects of the API's {@code recipes} array); returns how many were stored. */
    public int upsertRecipes(List<JSONObject> recipes, String lang) {
        SQLiteDatabase db = getWritableDatabase();
        long now = System.currentTimeMillis();
        int stored = 0;
        db.beginTransaction();
        try {
            for (JSONObject r : recipes) {
                String code = r.optString("id", "");
                if (code.isEmpty()) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("code", code);
                cv.put("name", r.optString("name", ""));
                cv.put("img", r.optString("img", ""));
                cv.put("duration", r.optString("duration", ""));
                cv.put("servings", r.optString("serves", ""));
                cv.put("lang", lang);
                cv.put("synced_at", now);
                if (db.insertWithOnConflict(TABLE_RECIPE, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    stored++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return stored;
    }
}
