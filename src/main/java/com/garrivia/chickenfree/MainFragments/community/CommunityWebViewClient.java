package com.garrivia.chickenfree.MainFragments.community;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.navigation.NavController;

import com.facebook.login.widget.LoginButton;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import static webview.DeepLinkWebViewClient.isAppLink;

/**
 * The web client of the community and video home pages. Their app links
 * ({@code https://recipe-app.example/<action>/...} or {@code coobook://app/<action>/...}):
 * {@code /facebookLogin} presses the screen's Facebook login button; {@code /openurl/<address>} opens that page in
 * the app's web view with the app's URL parameters; any other app link (recipe, category, search, ...) goes to
 * {@link MainActivity#openDeepLink}. The page's own files and other addresses load in place.
 */
public class CommunityWebViewClient extends WebViewClient {
    Activity activity;
    Context context;
    SharedPreferences prefs;
    BaseValues baseValues;
    LoginButton loginButton;
    NavController navController;

    public CommunityWebViewClient(Activity activity, Context context, SharedPreferences prefs, BaseValues baseValues, LoginButton loginButton, NavController navController) {
        this.activity = activity;
        this.context = context;
        this.prefs = prefs;
        this.baseValues = baseValues;
        this.loginButton = loginButton;
        this.navController = navController;
    }

    /** Opens an app link; the community pages ask for the app's URL parameters on the pages they open. */
    void openLink(String url) {
        if ((url.contains("/openurl/") || url.contains("/openurl2/")) && !url.contains("#noparams")) {
            url = url.contains("?") ? url + baseValues.append_UrlParameters() : url + baseValues.getUrlParameters();
        }
        ((MainActivity) activity).openDeepLink(url, "", false, navController);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !isAppLink(url)) {
            return false;
        }
        try {
            if (url.contains("/facebookLogin")) {
                if (loginButton != null) {
                    loginButton.performClick();
                }
            } else {
                openLink(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
