package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shopping list: one row per ingredient the user added, with the recipe it came from (name and short code)
 * and whether it is ticked ("0"/"1"). The recipe screen adds and removes ingredients; the shopping list screen
 * reads them grouped per recipe, ticks and deletes them.
 */
public class CommentsDataSource extends com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Base {
    static final String DATABASE_NAME = "commments.db";
    static final int DATABASE_VERSION = 1;
    static final String TABLE_COMMENTS = "comments";
    static final String COLUMN_ID = "_id";
    static final String COLUMN_COMMENT = "comment";
    static final String COLUMN_CAT = "cat";
    static final String COLUMN_URL = "url";
    static final String COLUMN_CHECK = "checked";

    public CommentsDataSource(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION, new String[]{"CREATE TABLE IF NOT EXISTS " + TABLE_COMMENTS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + COLUMN_COMMENT + " TEXT NOT NULL, " + COLUMN_CAT + " TEXT NOT NULL, " + COLUMN_URL + " TEXT, "
                        + COLUMN_CHECK + " TEXT DEFAULT '0')"});
    }

    public void open() {
        openWritable();
    }

    /** Adds an unticked ingredient of the recipe {@code recipe} (short code {@code shortCode}). */
    public void createComment(String ingredient, String recipe, String shortCode) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_COMMENT, ingredient);
        values.put(COLUMN_CAT, recipe);
        values.put(COLUMN_URL, shortCode);
        values.put(COLUMN_CHECK, "0");
        db().insert(TABLE_COMMENTS, null, values);
    }

    /** Ticks ("1") or unticks ("0") an ingredient of a recipe. */
    public void UpdateComment(String recipe, String ingredient, String check) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CHECK, check);
        db().update(TABLE_COMMENTS, values, COLUMN_CAT + " = ? AND " + COLUMN_COMMENT + " = ?", new String[]{recipe, ingredient});
    }

    public void deleteComment(String recipe, String ingredient) {
        db().delete(TABLE_COMMENTS, COLUMN_CAT + " = ? AND " + COLUMN_COMMENT + " = ?", new String[]{recipe, ingredient});
    }

    /** Removes every ingredient of a recipe. */
    public void deleteAllComments(String recipe) {
        db().delete(TABLE_COMMENTS, COLUMN_CAT + " = ?", new String[]{recipe});
    }

    public void deleteAllShoppingList() {
        db().delete(TABLE_COMMENTS, null, null);
    }

    public boolean checkRecipeInShoppingList(String recipe) {
        return DatabaseUtils.queryNumEntries(db(), TABLE_COMMENTS, COLUMN_CAT + " = ?", new String[]{recipe}) > 0;
    }

    /** Whether this ingredient of this recipe is in the list already. */
    public boolean checkDuplicate(String ingredient, String recipe) {
        return DatabaseUtils.queryNumEntries(db(), TABLE_COMMENTS, COLUMN_CAT + " = ? AND " + COLUMN_COMMENT + " = ?", new String[]{recipe, ingredient}) > 0;
    }

    /** The list grouped per recipe, in the order the recipes were first added. */
    public List<Comment> getAllComments() {
        Map<String, Comment> byRecipe = new LinkedHashMap<>();
        try (Cursor cursor = db().query(TABLE_COMMENTS, new String[]{COLUMN_ID, COLUMN_COMMENT, COLUMN_CAT, COLUMN_URL, COLUMN_CHECK},
                null, null, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                String recipe = cursor.getString(2);
                Comment comment = byRecipe.get(recipe);
                String check = cursor.getString(4) == null ? "0" : cursor.getString(4);
                if (comment == null) {
                    comment = new Comment();
                    comment.setCat(recipe);
                    comment.seturl(cursor.getString(3));
                    comment.setComment(cursor.getString(1));
                    comment.setCheck(check);
                    byRecipe.put(recipe, comment);
                } else {
                    comment.setComment(comment.getComment() + "," + cursor.getString(1));
                    comment.setCheck(comment.getCheck() + "," + check);
                }
            }
        }
        return new ArrayList<>(byRecipe.values());
    }
}
