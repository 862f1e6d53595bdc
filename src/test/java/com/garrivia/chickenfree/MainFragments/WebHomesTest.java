package com.garrivia.chickenfree.MainFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.webkit.WebView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.community.CommunityWebViewClient;
import com.garrivia.chickenfree.MainFragments.community.VideoWebViewClient;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webclient.HomeWebViewClient;

/** The carnival, community and video homes: asset pages whose links their web clients route. */
@RunWith(RobolectricTestRunner.class)
public class WebHomesTest {
    MainActivity main;

    @Before
    public void setUp() {
        startApiStandIn();
        prefs().edit().putInt("total_appload", 2).apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    WebView open(int destination, Bundle args, int webViewId) {
        main.navController.navigate(destination, args);
        idleFor(100);
        return WebViewFragmentTest.shown(main).getView().findViewById(webViewId);
    }

    /** Follows a page's link; answers the address the web view screen it opened loads. */
    String follow(WebView page, String link) {
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        idleFor(100);
        assertTrue(WebViewFragmentTest.shown(main) instanceof WebViewFragment);
        return shadowOf((WebView) WebViewFragmentTest.shown(main).getView().findViewById(R.id.webView_main)).getLastLoadedUrl();
    }

    @Test
    public void theCarnivalOpensItsLinksInTheApp() {
        WebView carnival = open(R.id.carnivalFragmentDestination, null, R.id.newHome_webView);
        assertEquals("file:///android_asset/newplayer/carnival.html" + main.baseValues.getUrlParameters(), shadowOf(carnival).getLastLoadedUrl());
        assertTrue(shadowOf(carnival).getWebViewClient() instanceof HomeWebViewClient);
        String opened = follow(carnival, "https://recipe-app.example/openurl/https://recipes.example/loopy/festivals.php?festival=Ramadan");
        assertTrue(opened, opened.startsWith("https://recipes.example/loopy/festivals.php?festival=Ramadan"));
    }

    @Test
    public void theCommunityOpensItsPostsWithTheAppsParameters() {
        main.openDeepLink("recipe-app.example/openCommunity", "", false, null);
        idleFor(100);
        WebView community = WebViewFragmentTest.shown(main).getView().findViewById(R.id.community_webView);
        assertEquals("file:///android_asset/community/home.html?" + main.baseValues.append_UrlParameters(), shadowOf(community).getLastLoadedUrl());
        assertTrue(shadowOf(community).getWebViewClient() instanceof CommunityWebViewClient);
        String opened = follow(community, "https://recipe-app.example/openurl/https://community.example/post.php?id=1");
        assertTrue(opened, opened.startsWith("https://community.example/post.php?id=1" + main.baseValues.append_UrlParameters()));
    }

    @Test
    public void theVideoHomeOpensAVideoForItsApp() {
        openFromDrawer(main, R.id.videoHomeFragmentDestination);
        WebView videos = WebViewFragmentTest.shown(main).getView().findViewById(R.id.community_webView);
        assertTrue(shadowOf(videos).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/videohome.html?&"));
        assertTrue(shadowOf(videos).getWebViewClient() instanceof VideoWebViewClient);
        String opened = follow(videos, "https://recipe-app.example/openurl/https://videos.example/player/play.html?fromVideoPlan&video=1");
        assertTrue(opened, opened.startsWith("https://videos.example/player/play.html?fromVideoPlan&video=1"));
        assertTrue(opened, opened.contains("&appname=com.rstream.ketorecipes")); // the screen's own app
    }
}
