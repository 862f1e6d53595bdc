package com.foodsearchx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers of the FoodSearchX module: the network state and the language the app is set to.
 */
public class AppUtils {
    private final Context context;

    public AppUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The language chosen in the app (its prefs key {@code lang}), "en" by default. */
    public String getAppLanguage() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en");
    }
}
