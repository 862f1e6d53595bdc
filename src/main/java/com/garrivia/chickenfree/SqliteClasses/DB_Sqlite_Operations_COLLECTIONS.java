package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

/**
 * The user's recipe collections: which recipe is in which collection, when it was added, and whether the server
 * has it yet. Its queries come with the screens that use them.
 */
public class DB_Sqlite_Operations_COLLECTIONS extends DB_Sqlite_Base {
    private static final String DB_NAME = "cookbook_collections.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_COLLECTIONS = "collections";

    public DB_Sqlite_Operations_COLLECTIONS(Context context) {
        super(context, DB_NAME, DB_VERSION, new String[]{
                "CREATE TABLE IF NOT EXISTS " + TABLE_COLLECTIONS + " (collection TEXT, resource TEXT, code TEXT,"
                        + " name TEXT, img TEXT, added_time TEXT, synced INTEGER DEFAULT 0, PRIMARY KEY (collection, code))"
        });
    }

    // A collection is a row with an empty code (its name and image resource); each recipe in it is a row with
    // the recipe's code, name, image, the time it was added and whether the server has it (synced).

    /** Adds the collections every user starts with (names and their image resources), once. */
    public synchronized void insertDefaultCollections(String[] names, String[] resources) {
        SQLiteDatabase db = db();
        for (int i = 0; i < names.length; i++) {
            ContentValues cv = new ContentValues();
            cv.put("collection", names[i]);
            cv.put("resource", resources != null && i < resources.length ? resources[i] : "");
            cv.put("code", "");
            cv.put("synced", 1);
            db.insertWithOnConflict(TABLE_COLLECTIONS, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Stores the collections the server holds (each recipe with its comma-separated collections), with the
     * default collections; answers how many recipe entries were new here.
     */
    public synchronized int insertBatchCollections(ArrayList<Recipe> recipes, String[] names, String[] resources) {
        insertDefaultCollections(names, resources);
        SQLiteDatabase db = db();
        int added = 0;
        for (Recipe recipe : recipes) {
            if (recipe.getCollectionsList() == null) {
                continue;
            }
            for (String collection : recipe.getCollectionsList().split(",")) {
                collection = collection.trim();
                if (collection.isEmpty()) {
                    continue;
                }
                ContentValues header = new ContentValues();
                header.put("collection", collection);
                header.put("resource", "");
                header.put("code", "");
                header.put("synced", 1);
                db.insertWithOnConflict(TABLE_COLLECTIONS, null, header, SQLiteDatabase.CONFLICT_IGNORE);
                ContentValues cv = new ContentValues();
                cv.put("collection", collection);
                cv.put("resource", "");
                cv.put("code", recipe.getShortCode());
                cv.put("name", recipe.getRecipeName());
                cv.put("img", recipe.getImgUrl());
                cv.put("added_time", recipe.getAdded_on_collections());
                cv.put("synced", 1);
                if (db.insertWithOnConflict(TABLE_COLLECTIONS, null, cv, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    added++;
                }
            }
        }
        return added;
    }

    /** How many recipe entries all collections hold together. */
    public synchronized int getAllRecipeCount() {
        return (int) DatabaseUtils.queryNumEntries(db(), TABLE_COLLECTIONS, "code != ''", null);
    }

    /**
     * The collections, in the order they were made: name, image (its resource, else its latest recipe's image)
     * and recipe count; empty collections only if {@code withEmpty}. {@code code} filters nothing: the recipe
     * screen's collections sheet passes its recipe's code and needs every collection (it ticks those whose name is in
     * getCollectionsofRecipe(code) and lets the user add the recipe to the others).
     */
    public synchronized ArrayList<Collection> readAllCollections(boolean withEmpty, String code) {
        ArrayList<Collection> collections = new ArrayList<>();
        try (Cursor c = db().query(TABLE_COLLECTIONS, new String[]{"collection", "resource"}, "code = ''", null, null, null, "rowid")) {
            while (c.moveToNext()) {
                String name = c.getString(0);
                int count = (int) DatabaseUtils.queryNumEntries(db(), TABLE_COLLECTIONS, "collection = ? AND code != ''", new String[]{name});
                if (count == 0 && !withEmpty) {
                    continue;
                }
                Collection collection = new Collection();
                collection.setName(name);
                collection.setRecipeCount(count);
                collection.setDeeplink("");
                String image = c.getString(1);
                if (image == null || image.isEmpty()) {
                    try (Cursor latest = db().query(TABLE_COLLECTIONS, new String[]{"img"}, "collection = ? AND code != ''", new String[]{name}, null, null, "rowid DESC", "1")) {
                        image = latest.moveToFirst() ? latest.getString(0) : "";
                    }
                }
                collection.setImgUrl(image == null ? "" : image);
                collections.add(collection);
            }
        }
        return collections;
    }

    /** The codes of the recipes of a collection, latest first. */
    public synchronized ArrayList<String> getRecipesOfCollection(String collection) {
        ArrayList<String> codes = new ArrayList<>();
        try (Cursor c = db().query(TABLE_COLLECTIONS, new String[]{"code"}, "collection = ? AND code != ''", new String[]{collection}, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                codes.add(c.getString(0));
            }
        }
        return codes;
    }

    /** A recipe whose collections the server does not have yet, or "" if none. */
    public synchronized String getUnsyncedRecipes() {
        try (Cursor c = db().query(TABLE_COLLECTIONS, new String[]{"code"}, "code != '' AND synced = 0", null, null, null, "rowid", "1")) {
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    public synchronized ArrayList<String> getCollectionsofRecipe(String code) {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor c = db().query(TABLE_COLLECTIONS, new String[]{"collection"}, "code = ?", new String[]{code}, null, null, "rowid")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    public synchronized String getAddedTimeCollectionsofRecipe(String code) {
        try (Cursor c = db().query(TABLE_COLLECTIONS, new String[]{"added_time"}, "code = ?", new String[]{code}, null, null, "rowid DESC", "1")) {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "0";
        }
    }

    /** Marks the recipe's entries (of one collection, or of all when {@code collection} is "") as on the server. */
    public synchronized void insertSyncedCollections(String collection, String code) {
        ContentValues cv = new ContentValues();
        cv.put("synced", 1);
        if (collection == null || collection.isEmpty()) {
            db().update(TABLE_COLLECTIONS, cv, "code = ?", new String[]{code});
        } else {
            db().update(TABLE_COLLECTIONS, cv, "collection = ? AND code = ?", new String[]{collection, code});
        }
    }

    // ---- the collections sheet of the recipe screen (recipedetail.RecipeDetailAdapter) ----

    /** The names of all collections. */
    public synchronized ArrayList<String> getAllCollectionNames() {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor c = db().query(TABLE_COLLECTIONS, new String[]{"collection"}, "code = ''", null, null, null, "rowid")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    /** Makes a new collection and puts the recipe in it (not yet on the server). */
    public synchronized void insertCollection(Collection collection, String img, String code, String name, String time) {
        ContentValues header = new ContentValues();
        header.put("collection", collection.getName());
        header.put("resource", "");
        header.put("code", "");
        header.put("synced", 0);
        db().insertWithOnConflict(TABLE_COLLECTIONS, null, header, SQLiteDatabase.CONFLICT_IGNORE);
        insertRecipeToCollection(collection.getName(), code, img, name, time);
    }

    /** Puts the recipe in a collection (not yet on the server). */
    public synchronized void insertRecipeToCollection(String collection, String code, String img, String name, String time) {
        ContentValues cv = new ContentValues();
        cv.put("collection", collection);
        cv.put("resource", "");
        cv.put("code", code);
        cv.put("name", name);
        cv.put("img", img);
        cv.put("added_time", time);
        cv.put("synced", 0);
        db().insertWithOnConflict(TABLE_COLLECTIONS, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteRecipeFromCollection(String collection, String code) {
        db().delete(TABLE_COLLECTIONS, "collection = ? AND code = ?", new String[]{collection, code});
    }

    public synchronized void deleteRecipeFromAllCollections(String code) {
        db().delete(TABLE_COLLECTIONS, "code = ?", new String[]{code});
    }
}
