package com.garrivia.chickenfree.OtherFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.BillingClientTestHook;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Blogs.stories.StoriesActivity;
import com.garrivia.chickenfree.aicalorie.AiCalorieActivity;
import com.garrivia.chickenfree.onboarding_activity.RemoveAdsDialog;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The web home and the app links its pages send to DeepLinkWebViewClient. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    static final String APP = "https://recipe-app.example/";
    MainActivity main;

    @Before
    public void setUp() {
        startApiStandIn();
        BillingClientTestHook.reset();
        prefs().edit().putInt("total_appload", 2).putString("monthly_premiumId", "monthly_premium_ios4").apply(); // a returning user, its plans stored by the language step
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static Fragment shown(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the web view screen with these arguments; answers its web view. */
    static WebView open(MainActivity main, Bundle args) {
        main.navController.navigate(R.id.webViewFragmentDestination, args);
        idleFor(100);
        return shown(main).getView().findViewById(R.id.webView_main);
    }

    /** The web home, opened from the drawer's "Explore". */
    static WebView home(MainActivity main) {
        openFromDrawer(main, R.id.webViewFragmentDestination);
        return shown(main).getView().findViewById(R.id.webView_main);
    }

    static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    static void drainStarted() {
        while (nextStartedActivity() != null) ;
    }

    @Test
    public void theHomeLoadsWithTheAppsParametersAndFeedbackAndReferralLoadTheirPages() {
        WebView home = home(main);
        String url = shadowOf(home).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/play/home.html?saveinstance=true&enableappcache=true&hidetoolbar=true&"));
        assertTrue(url, url.contains(main.baseValues.append_UrlParameters()) && url.contains("&networkStatus=online"));
        assertTrue(main.isVisible);

        main.openDeepLink("app/feedback", "", false, null);
        idleFor(100);
        String feedback = shadowOf((WebView) shown(main).getView().findViewById(R.id.webView_main)).getLastLoadedUrl();
        assertTrue(feedback, feedback.startsWith("https://cookbookapp.in/cookbookpro/chat.php?sender="));

        prefs().edit().putString("referalid", "ref42").apply();
        Bundle referral = new Bundle();
        referral.putString("url", "https://cookbookapp.in/cookbookpro/refer.php?a=1");
        referral.putBoolean("referal", true);
        assertTrue(shadowOf(open(main, referral)).getLastLoadedUrl().contains("&refKey=ref42&social="));
    }

    @Test
    public void theDatePickerLinkAsksForADayThenATimeAndHandsThemToThePage() {
        WebView home = home(main);
        assertTrue(client(home).shouldOverrideUrlLoading(home, APP + "showDatePicker"));
        main.getFragmentManager().executePendingTransactions();
        DatePickerDialog date = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        date.onDayOfMonthSelected(2026, 2, 15);
        date.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        main.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment time = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(time instanceof com.wdullaer.materialdatetimepicker.time.TimePickerDialog);
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        String js = shadowOf(home).getLastEvaluatedJavascript();
        assertTrue(js, js.matches("javascript:processUserInput\\(organiserName,true,\\{'date':'15/03/26','time':'\\d\\d:\\d\\d'\\}\\);"));
    }

    @Test
    public void appLinksStartStoriesAndHandTheirLinksToMainActivity() {
        WebView home = home(main);
        drainStarted();
        client(home).shouldOverrideUrlLoading(home, APP + "storyName/keto%20diet");
        Intent story = nextStartedActivity();
        assertEquals(StoriesActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("keto diet", story.getStringExtra("dietData"));

        client(home).shouldOverrideUrlLoading(home, APP + "shoppinglist");
        Intent list = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(APP + "shoppinglist", list.getStringExtra("deeplinkURL"));
        assertTrue(list.getBooleanExtra("secondmainactivity", false));

        client(home).shouldOverrideUrlLoading(home, APP + "openurl/https://articles.example/play/readingRoomNew.html?id=1");
        assertTrue(nextStartedActivity().getStringExtra("deeplinkURL").endsWith("?id=1" + main.baseValues.append_UrlParameters()));
    }

    /** An ad the test hands over as loaded: showing it shows and closes it. */
    static class ShownAd extends InterstitialAd {
        FullScreenContentCallback callback;
        int shown;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shown++;
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }

    @Test
    public void theCalorieCounterShowsAFreeUserTheAdEveryThirdTimeThenTheRemoveAdsOffer() {
        prefs().edit().putBoolean("showAds", true).apply();
        WebView home = home(main);
        ShownAd ad = new ShownAd();
        ((webview.DeepLinkWebViewClient) client(home)).setInterstitialAd(ad);
        drainStarted();
        for (int i = 0; i < 3; i++) {
            client(home).shouldOverrideUrlLoading(home, APP + "aicaloriecounter");
            assertEquals(AiCalorieActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        }
        assertEquals(0, ad.shown);
        client(home).shouldOverrideUrlLoading(home, APP + "aicaloriecounter");
        assertEquals(1, ad.shown);
        assertNull(nextStartedActivity());
        RemoveAdsDialog offer = (RemoveAdsDialog) ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.tvCancel).performClick();
        assertEquals(AiCalorieActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPayingUserGoesStraightToTheCalorieCounter() {
        prefs().edit().putBoolean("showAds", true).putBoolean("monthlySubscribed", true).putInt("adShowCounter", 3).apply();
        WebView home = home(main);
        ShownAd ad = new ShownAd();
        ((webview.DeepLinkWebViewClient) client(home)).setInterstitialAd(ad);
        drainStarted();
        assertTrue(client(home).shouldOverrideUrlLoading(home, APP + "aicaloriecounter")); // the app link is not loaded as a page
        assertEquals(0, ad.shown);
        assertEquals(AiCalorieActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlanLinkBuysTheStoredPlanAndEndsUnpaidUnlessPaid() {
        WebView home = home(main);
        assertTrue(client(home).shouldOverrideUrlLoading(home, "https://vendor-app.example/premium/monthly"));
        idleFor(500);
        assertTrue(prefs().getBoolean("showDismissNotify", false));
        assertFalse(prefs().getBoolean("monthlySubscribed", false));

        BillingClientTestHook.payNextPurchase(); // the monthly plan that the language step stored is the one bought
        client(home).shouldOverrideUrlLoading(home, "https://vendor-app.example/premium/monthly");
        idleFor(500);
        assertTrue(prefs().getBoolean("monthlySubscribed", false));
    }

    @Test
    public void aPageAskingToHandleBackGetsTheBackPress() {
        Bundle args = new Bundle();
        args.putString("url", "file:///android_asset/play/searchStandalone.html?saveinstance=true&handlebackpress=true");
        WebView page = open(main, args);
        assertTrue(main.forceGoBack);
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("javascript:handleBackPress();", shadowOf(page).getLastEvaluatedJavascript());
        assertFalse(main.isFinishing());
    }
}
