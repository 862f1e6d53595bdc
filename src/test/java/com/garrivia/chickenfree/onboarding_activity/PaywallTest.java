package com.garrivia.chickenfree.onboarding_activity;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Activities.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A returning user meets the paywall page; its links skip into the app or start a purchase, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    OnBoardingMainActivity paywall;
    WebView webView;
    String pageUrl;

    /** The paywall page, as a returning user meets it from the app's start. */
    static OnBoardingMainActivity openPaywall() {
        startApiStandIn();
        com.android.billingclient.api.BillingClientTestHook.reset();
        prefs().edit().putBoolean("languageselected", true).apply();
        Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(600);
        Intent next = nextStartedActivity();
        assertEquals("none", next.getStringExtra("target"));
        return Robolectric.buildActivity(OnBoardingMainActivity.class, next).create().get();
    }

    @Before
    public void openPaywallFromTheStart() throws Exception {
        paywall = openPaywall();
        webView = paywall.findViewById(R.id.webView);
        pageUrl = shadowOf(webView).getLastLoadedUrl();
        idleFor(100);
    }

    /** The link that the element with this id points at on the asset page (a path under assets/). */
    public static String link(String page, String id) throws Exception {
        String html = new String(Files.readAllBytes(Paths.get("src/main/assets/" + page)), "UTF-8");
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]*)\"").matcher(html);
        assertTrue(m.find());
        return m.group(1).replace("&quot;", "\"");
    }

    @Test
    public void skipOpensTheApp() throws Exception {
        assertTrue(pageUrl, pageUrl.startsWith("file:///android_asset/onboarding/weight.html"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link("onboarding/weight.html", "skip")));
        Intent main = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(prefs().getBoolean("appOpened", false));
        assertTrue(paywall.isFinishing());
    }

    @Test
    public void buyingMonthlyIsAnsweredUnpaidAndSetsNoPremiumFlag() throws Exception {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link("onboarding/weight.html", "monthly"));
        idleFor(500);
        // the store's answer (cancelled, unpaid) reached the app: it marks the dismissal and skips the page
        assertTrue(prefs().getBoolean("showDismissNotify", false));
        assertEquals("javascript:handleSkip('back')", shadowOf(webView).getLastLoadedUrl());
        assertFalse(prefs().getBoolean("monthlySubscribed", false));
        assertFalse(prefs().getBoolean("purchased", false));
        assertFalse(prefs().getBoolean("premiumapp", false));
    }
}
