package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The offline copy of the server's data: the home page JSON per language (with its version), the categories
 * and the recipes.
 */
public class DB_Sqlite_Operations extends DB_Sqlite_Base {
    private static final String DB_NAME = "cookbook.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_HOME = "home";
    public static final String TABLE_CATEGORY = "category";
    public static final String TABLE_RECIPE = "recipe";

    public DB_Sqlite_Operations(Context context) {
        super(context, DB_NAME, DB_VERSION, new String[]{
                "CREATE TABLE IF NOT EXISTS " + TABLE_HOME + " (lang TEXT PRIMARY KEY, json TEXT, version TEXT)",
                "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + " (dbname TEXT PRIMARY KEY, name TEXT, recipelist TEXT)",
                "CREATE TABLE IF NOT EXISTS " + TABLE_RECIPE + " (code TEXT PRIMARY KEY, name TEXT, ingredients TEXT,"
                        + " directions TEXT, img TEXT, duration TEXT, servings TEXT, calorie TEXT, type TEXT,"
                        + " import_source TEXT)"
        });
    }

    /** Empties the offline copy (home pages, categories, recipes), to be written again from the server. */
    public synchronized void deleteDatabase() {
        SQLiteDatabase db = db();
        db.delete(TABLE_HOME, null, null);
        db.delete(TABLE_CATEGORY, null, null);
        db.delete(TABLE_RECIPE, null, null);
    }

    /** The version of the home page stored for {@code lang}, or null if none is stored. */
    public synchronized String selectCurrentVersion(String lang) {
        try (Cursor c = db().query(TABLE_HOME, new String[]{"version"}, "lang = ?", new String[]{lang}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public synchronized void insertHome(JSONObject home, String version, String lang) {
        ContentValues cv = new ContentValues();
        cv.put("lang", lang);
        cv.put("json", home.toString());
        cv.put("version", version);
        db().insertWithOnConflict(TABLE_HOME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void insertCategory(ArrayList<Category> categories) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Category category : categories) {
                ContentValues cv = new ContentValues();
                cv.put("dbname", category.getDbname());
                cv.put("name", category.getName());
                cv.put("recipelist", category.getRecipelist());
                db.insertWithOnConflict(TABLE_CATEGORY, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The codes of {@code codes} that have no row in the recipe table, comma-separated ("" if none). */
    public synchronized String selectMissingRecipes(ArrayList<String> codes) {
        Set<String> present = new HashSet<>();
        try (Cursor c = db().query(TABLE_RECIPE, new String[]{"code"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                present.add(c.getString(0));
            }
        }
        StringBuilder missing = new StringBuilder();
        Set<String> seen = new HashSet<>();
        for (String code : codes) {
            if (code == null || code.isEmpty() || present.contains(code) || !seen.add(code)) {
                continue;
            }
            if (missing.length() > 0) {
                missing.append(',');
            }
            missing.append(code);
        }
        return missing.toString();
    }

    public synchronized void insertRecipe(ArrayList<Recipe> recipes) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Recipe recipe : recipes) {
                ContentValues cv = new ContentValues();
                cv.put("code", recipe.getShortCode());
                cv.put("name", recipe.getRecipeName());
                cv.put("ingredients", recipe.getIngredients());
                cv.put("directions", recipe.getDirections());
                cv.put("img", recipe.getImgUrl());
                cv.put("duration", recipe.getDuration());
                cv.put("servings", recipe.getServings());
                cv.put("calorie", recipe.getCalorieJsonString());
                cv.put("type", recipe.getType());
                cv.put("import_source", recipe.getImportSource());
                db.insertWithOnConflict(TABLE_RECIPE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- the grid of a category, favourites and imports (MainFragments.GridFragment, CollectionsFragment) ----

    /** The user's favourites: code, whether it is a favourite, whether the server has it. */
    private SQLiteDatabase favouriteDb() {
        SQLiteDatabase db = db();
        db.execSQL("CREATE TABLE IF NOT EXISTS favourite (code TEXT PRIMARY KEY, favourite INTEGER, synced INTEGER)");
        return db;
    }

    public synchronized void insertFavouriteBatch(ArrayList<String> codes, int favourite, int synced) {
        SQLiteDatabase db = favouriteDb();
        db.beginTransaction();
        try {
            for (String code : codes) {
                ContentValues cv = new ContentValues();
                cv.put("code", code);
                cv.put("favourite", favourite);
                cv.put("synced", synced);
                db.insertWithOnConflict("favourite", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized int getTotalFavCount() {
        return (int) android.database.DatabaseUtils.queryNumEntries(favouriteDb(), "favourite", "favourite = 1", null);
    }

    /** The codes of the favourites, latest first. */
    public synchronized ArrayList<String> selectFavouriteCodes() {
        ArrayList<String> codes = new ArrayList<>();
        try (Cursor c = favouriteDb().query("favourite", new String[]{"code"}, "favourite = 1", null, null, null, "rowid DESC")) {
            while (c.moveToNext()) {
                codes.add(c.getString(0));
            }
        }
        return codes;
    }

    /** The imported recipes ("forks": code ending in -fork). */
    public synchronized int getTotalForkCount() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db(), TABLE_RECIPE, "code LIKE '%-fork' OR type = 'forks'", null);
    }

    /** The stored recipes of {@code codes}, in that order (codes not stored are left out). */
    public synchronized ArrayList<Recipe> selectRecipes(ArrayList<String> codes) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (String code : codes) {
            try (Cursor c = db().query(TABLE_RECIPE, null, "code = ?", new String[]{code.trim()}, null, null, null)) {
                if (c.moveToFirst()) {
                    recipes.add(recipeAt(c));
                }
            }
        }
        return recipes;
    }

    /** The stored recipes of a category, in the category's order; empty if the category is not stored. */
    public synchronized ArrayList<Recipe> selectCategoryRecipes(String dbname) {
        ArrayList<String> codes = new ArrayList<>();
        try (Cursor c = db().query(TABLE_CATEGORY, new String[]{"recipelist"}, "dbname = ?", new String[]{dbname}, null, null, null)) {
            if (c.moveToFirst() && c.getString(0) != null && !c.getString(0).isEmpty()) {
                for (String code : c.getString(0).split(",")) {
                    codes.add(code.trim());
                }
            }
        }
        return selectRecipes(codes);
    }

    public synchronized ArrayList<Recipe> selectFavouriteRecipes() {
        return selectRecipes(selectFavouriteCodes());
    }

    public synchronized ArrayList<Recipe> selectForkRecipes() {
        return selectRecipesWhere("code LIKE '%-fork' OR type = 'forks'", "rowid DESC");
    }

    /** Every stored recipe, in the order stored (MainActivity.homeLoadTask). */
    public synchronized ArrayList<Recipe> selectAllRecipes() {
        return selectRecipesWhere(null, "rowid");
    }

    private ArrayList<Recipe> selectRecipesWhere(String where, String order) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor c = db().query(TABLE_RECIPE, null, where, null, null, null, order)) {
            while (c.moveToNext()) {
                recipes.add(recipeAt(c));
            }
        }
        return recipes;
    }

    private static Recipe recipeAt(Cursor c) {
        Recipe recipe = new Recipe();
        recipe.setShortCode(c.getString(c.getColumnIndexOrThrow("code")));
        recipe.setRecipeName(c.getString(c.getColumnIndexOrThrow("name")));
        recipe.setIngredients(c.getString(c.getColumnIndexOrThrow("ingredients")));
        recipe.setDirectionsJobj(c.getString(c.getColumnIndexOrThrow("directions")));
        recipe.setImgUrl(c.getString(c.getColumnIndexOrThrow("img")));
        recipe.setDuration(c.getString(c.getColumnIndexOrThrow("duration")));
        recipe.setServings(c.getString(c.getColumnIndexOrThrow("servings")));
        recipe.setCalorieValue(c.getString(c.getColumnIndexOrThrow("calorie")));
        recipe.setType(c.getString(c.getColumnIndexOrThrow("type")));
        recipe.setImportSource(c.getString(c.getColumnIndexOrThrow("import_source")));
        return recipe;
    }

    // ---- the recipe screen (MainFragments.RecipeFragment, recipedetail.RecipeDetailAdapter) ----

    /** The stored recipe of {@code code}, or null if it is not stored. */
    public synchronized Recipe selectRecipe(String code) {
        try (Cursor c = db().query(TABLE_RECIPE, null, "code = ?", new String[]{code}, null, null, null)) {
            return c.moveToFirst() ? recipeAt(c) : null;
        }
    }

    /** Whether a stored category lists the recipe (its related recipes are then stored too). */
    public synchronized boolean relatedInDb(String code) {
        try (Cursor c = db().query(TABLE_CATEGORY, new String[]{"recipelist"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                String list = c.getString(0);
                if (list != null && ("," + list.replace(" ", "") + ",").contains("," + code + ",")) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean isFavourited(Recipe recipe) {
        return android.database.DatabaseUtils.queryNumEntries(favouriteDb(), "favourite", "code = ? AND favourite = 1",
                new String[]{recipe.getShortCode()}) > 0;
    }

    /** Marks the recipe as a favourite (1) or not (0), and whether the server knows it (synced 1) or not yet (0). */
    public synchronized void insertFavourite(Recipe recipe, int favourite, int synced) {
        ContentValues cv = new ContentValues();
        cv.put("code", recipe.getShortCode());
        cv.put("favourite", favourite);
        cv.put("synced", synced);
        favouriteDb().insertWithOnConflict("favourite", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores a recipe's rescaled ingredients and its new number of servings. */
    public synchronized void updateIngredientsServings(String ingredients, String servings, String code) {
        ContentValues cv = new ContentValues();
        cv.put("ingredients", ingredients);
        cv.put("servings", servings);
        db().update(TABLE_RECIPE, cv, "code = ?", new String[]{code});
    }

    /** The stored recipes whose name or ingredients contain {@code query} (any case), by name (the widget's recipe search). */
    public synchronized ArrayList<Recipe> selectRecipesMatching(String query) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        String like = "%" + query + "%";
        try (Cursor c = db().query(TABLE_RECIPE, null, "name LIKE ? OR ingredients LIKE ?", new String[]{like, like}, null, null, "name")) {
            while (c.moveToNext()) {
                recipes.add(recipeAt(c));
            }
        }
        return recipes;
    }

    // ---- the home feed (MainFragments.HomeFragment) ----

    /** The home page JSON stored for {@code lang}, or null if none is stored. */
    public synchronized String selectHomeJson(String lang) {
        try (Cursor c = db().query(TABLE_HOME, new String[]{"json"}, "lang = ?", new String[]{lang}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static final String[] CATEGORY_COLUMNS = {"dbname", "name", "recipelist"};

    private static Category categoryAt(Cursor c) {
        Category category = new Category();
        category.setDbname(c.getString(0));
        category.setName(c.getString(1));
        category.setRecipelist(c.getString(2));
        return category;
    }

    /** Every stored category, in the order stored, with its recipe codes (MainActivity.homeLoadTask: the explore row needs no recipes). */
    public synchronized ArrayList<Category> selectAllCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        try (Cursor c = db().query(TABLE_CATEGORY, CATEGORY_COLUMNS, null, null, null, null, "rowid")) {
            while (c.moveToNext()) {
                categories.add(categoryAt(c));
            }
        }
        return categories;
    }

    /** The stored categories of {@code dbnames}, in that order, each with its stored recipes (categories not stored are left out). */
    public synchronized ArrayList<Category> selectCategories(ArrayList<String> dbnames) {
        ArrayList<Category> categories = new ArrayList<>();
        for (String dbname : dbnames) {
            Category category = null;
            try (Cursor c = db().query(TABLE_CATEGORY, CATEGORY_COLUMNS, "dbname = ?", new String[]{dbname}, null, null, null)) {
                if (c.moveToFirst()) {
                    category = categoryAt(c);
                }
            }
            if (category != null) {
                category.setRecipeArraylist(selectCategoryRecipes(dbname));
                categories.add(category);
            }
        }
        return categories;
    }
}
