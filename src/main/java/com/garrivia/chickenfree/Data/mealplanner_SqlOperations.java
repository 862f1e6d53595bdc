package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The meal planner's table: the meals the user scheduled (title, recipe, date and time). The "add to meal plan"
 * screen writes them, the meal plan list reads and deletes them.
 */
public class mealplanner_SqlOperations extends com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Base {
    static final String DATABASE_NAME = "mealplanner.db";
    static final int DATABASE_VERSION = 1;
    static final String TABLE_MEALPLAN = "mealplan";

    public mealplanner_SqlOperations(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION, new String[]{"CREATE TABLE IF NOT EXISTS " + TABLE_MEALPLAN + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " title TEXT NOT NULL, recipe_name TEXT, url TEXT, date TEXT, time TEXT, imgurl TEXT)"});
    }

    public void open() {
        openWritable();
    }

    /** Whether a meal plan of this title exists. */
    public boolean checkPlannerExist(String title) {
        return DatabaseUtils.queryNumEntries(db(), TABLE_MEALPLAN, "title = ?", new String[]{title}) > 0;
    }

    public void insert_mealplan(String title, String recipeName, String shortCode, String date, String time, String imgUrl) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("recipe_name", recipeName);
        values.put("url", shortCode);
        values.put("date", date);
        values.put("time", time);
        values.put("imgurl", imgUrl);
        db().insert(TABLE_MEALPLAN, null, values);
    }

    public void delete_planner_single(String title, String recipeName) {
        db().delete(TABLE_MEALPLAN, "title = ? AND recipe_name = ?", new String[]{title, recipeName});
    }

    /** Every meal plan, earliest first, each with its day as heading ("EEEE, d MMMM"). */
    public List<mealplanner_Comment> getAllMealPlans() {
        List<mealplanner_Comment> plans = new ArrayList<>();
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault());
        try (Cursor cursor = db().query(TABLE_MEALPLAN, new String[]{"_id", "title", "recipe_name", "url", "date", "time", "imgurl"},
                null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                mealplanner_Comment plan = new mealplanner_Comment();
                plan.setPlanner_title(cursor.getString(1));
                plan.setRecipe_name(cursor.getString(2));
                plan.seturl(cursor.getString(3));
                plan.setDate(cursor.getString(4));
                plan.setTime(cursor.getString(5));
                plan.setImgurl(cursor.getString(6));
                plan.setDate_display(dayFormat.format(plan.getActualDate()));
                plans.add(plan);
            }
        }
        Collections.sort(plans, new Comparator<mealplanner_Comment>() {
            @Override
            public int compare(mealplanner_Comment a, mealplanner_Comment b) {
                return a.getActualDate().compareTo(b.getActualDate());
            }
        });
        return plans;
    }
}
