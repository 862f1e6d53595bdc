package webclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.navigation.NavController;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import static webview.DeepLinkWebViewClient.isAppLink;

/**
 * The web client of the carnival home ({@code newplayer/carnival.html}, {@code carnivalFridge.html}). The page's
 * app links ({@code https://recipe-app.example/<action>/<argument>} or {@code coobook://app/<action>/<argument>}:
 * recipe, category, search, openurl, ...) open in the app through {@link MainActivity#openDeepLink}; the page's
 * own files and other addresses load in place.
 */
public class HomeWebViewClient extends WebViewClient {
    Activity activity;
    Context context;
    SharedPreferences preferences;
    NavController navController;

    public HomeWebViewClient(Activity activity, Context context, SharedPreferences preferences, NavController navController) {
        this.activity = activity;
        this.context = context;
        this.preferences = preferences;
        this.navController = navController;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !isAppLink(url)) {
            return false;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("language", preferences.getString("lang", "en"));
            bundle.putString("link", url);
            FirebaseAnalytics.getInstance(context).logEvent("newHomeLinkOpened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((MainActivity) activity).openDeepLink(url, "", false, navController);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
