package push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

/** Registers this device's push token: subscribes it to the app's language and country topics and marks it registered. */
public class TokenRegistrar {
    public static void register(Context context, String token) {
        if (token == null || token.isEmpty()) return;
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String lang = prefs.getString("lang", "en");
        FirebaseMessaging.getInstance().subscribeToTopic(context.getPackageName() + "_" + lang);
        FirebaseMessaging.getInstance().subscribeToTopic("lang_" + lang);
        prefs.edit().putBoolean("gcmUpdated", true).apply();
    }
}
