package com.garrivia.chickenfree.MainFragments.community;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import androidx.navigation.NavController;

import com.facebook.login.widget.LoginButton;
import com.garrivia.chickenfree.Data.BaseValues;

import static webview.DeepLinkWebViewClient.isAppLink;

/**
 * The web client of the video home: the community page's links, and the app whose videos are shown. A video
 * link ({@code fromVideoPlan} in its address) keeps that app's name in the preference {@code currentVideoAppName},
 * which the web view screen adds to the video page's address as {@code &appname=}.
 */
public class VideoWebViewClient extends CommunityWebViewClient {
    String appName;

    public VideoWebViewClient(Activity activity, Context context, SharedPreferences prefs, BaseValues baseValues, LoginButton loginButton, NavController navController, String appName) {
        super(activity, context, prefs, baseValues, loginButton, navController);
        this.appName = appName;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (url != null && isAppLink(url) && url.contains("fromVideoPlan")) {
                prefs.edit().putString("currentVideoAppName", appName).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
