package com.foodsearchx.service;

import android.content.Context;
import android.util.Log;

import com.foodsearchx.dbRoom.AppDatabase;
import com.foodsearchx.utils.AppPref;
import com.foodsearchx.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps FoodSearchX's recipe table (AppDatabase) in step with the server, at most once a day: reads the home
 * page's recipe list for the app's language, fetches those recipes and stores them. Runs on its own thread.
 */
public class RecipeUpdateHelper {
    private static final String TAG = "RecipeUpdateHelper";
    static final String GRID_URL = "https://cookbookapp.in/RIA/grid.php";

    private final Context context;
    private final AppPref appPref;
    private final AppUtils appUtils;

    public RecipeUpdateHelper(Context context) {
        this.context = context.getApplicationContext();
        this.appPref = new AppPref(this.context);
        this.appUtils = new AppUtils(this.context);
    }

    /** Starts today's sync in the background, unless it already ran today or the device is offline. */
    public void initRecipeDataSync() {
        final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(appPref.getLastRecipeSync()) || !appUtils.isOnline()) {
            return;
        }
        Thread thread = new Thread(() -> {
            try {
                int stored = syncRecipes(appUtils.getAppLanguage());
                appPref.setLastRecipeSync(today);
                Log.d(TAG, "recipes synced: " + stored);
            } catch (Exception e) {
                Log.d(TAG, "recipe sync failed: " + e.getMessage());
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    int syncRecipes(String lang) throws Exception {
        String langParam = "&lang=" + URLEncoder.encode(lang, "UTF-8");
        JSONObject home = new JSONObject(get(GRID_URL + "?page=home&type=home" + langParam));
        JSONArray recipeList = home.getJSONArray("recipelist");
        if (recipeList.length() == 0) {
            return 0;
        }
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < recipeList.length(); i++) {
            if (i > 0) {
                codes.append(',');
            }
            codes.append(recipeList.getString(i));
        }
        JSONObject data = new JSONObject(get(GRID_URL + "?type=recipes&page=" + URLEncoder.encode(codes.toString(), "UTF-8") + langParam));
        JSONArray recipes = data.getJSONArray("recipes");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < recipes.length(); i++) {
            list.add(recipes.getJSONObject(i));
        }
        return AppDatabase.getAppDataBase(context).upsertRecipes(list, lang);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + code + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
