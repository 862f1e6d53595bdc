package com.foodsearchx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The FoodSearchX module's own preferences (kept apart from the app's): here, the day of the last recipe data sync.
 */
public class AppPref {
    private static final String PREFS_NAME = "foodsearchx_pref";
    private static final String KEY_LAST_RECIPE_SYNC = "last_recipe_sync";

    private final SharedPreferences prefs;

    public AppPref(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The day ("yyyy-MM-dd") the recipe data was last synced, or "" if never. */
    public String getLastRecipeSync() {
        return prefs.getString(KEY_LAST_RECIPE_SYNC, "");
    }

    public void setLastRecipeSync(String day) {
        prefs.edit().putString(KEY_LAST_RECIPE_SYNC, day).apply();
    }
}
