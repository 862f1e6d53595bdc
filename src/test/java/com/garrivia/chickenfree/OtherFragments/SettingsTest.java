package com.garrivia.chickenfree.OtherFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiStandIn;

/** Settings (NewSettingsFragment, the app's `settings` link), its notifications switch and the developer options. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    MainActivity main;

    @Before
    public void setUp() {
        startApiStandIn();
    }

    View openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openDeepLink("http://recipeapp.example/settings", "", false, main.navController);
        idleFor(100);
        return settings();
    }

    View settings() {
        return WebViewFragmentTest.shown(main).getView();
    }

    /** Taps a row and answers where the app went; then goes back to the settings. */
    int tap(int row) {
        settings().findViewById(row).performClick();
        idleFor(100);
        int shown = main.navController.getCurrentDestination().getId();
        if (shown != R.id.settingsFragmentDestination) main.navController.popBackStack();
        idleFor(100);
        return shown;
    }

    @Test
    public void eachRowOpensItsScreen() {
        prefs().edit().putBoolean("logged_in", true).putBoolean("google_logged_in", true).putString("user_name", "Sam").putBoolean("shoppingtutorial", true).commit();
        openSettings();
        assertEquals(R.id.languageFragmentDestination, tap(R.id.changelanguage));
        assertEquals(R.id.collectionFragmentDestination, tap(R.id.favs));
        assertEquals(R.id.shoppingFragmentDestination, tap(R.id.shoppinglist));
        assertEquals(R.id.offlineFragmentDestination, tap(R.id.offline));
        assertEquals(R.id.mealPlanFragmentDestination, tap(R.id.mealplanner));
        assertEquals(R.id.deleteDataFragmentDestination, tap(R.id.removeUserData));

        settings().findViewById(R.id.privacyPolicy).performClick();
        idleFor(100);
        String url = main.navController.getCurrentBackStackEntry().getArguments().getString("url");
        assertTrue(url, url.startsWith("http://recipes-host.example/privacy.php?"));
        main.navController.popBackStack();
        idleFor(100);
        settings().findViewById(R.id.TermsOfUse).performClick();
        idleFor(100);
        assertTrue(main.navController.getCurrentBackStackEntry().getArguments().getString("url").startsWith("http://recipes-host.example/terms.php?"));
        main.navController.popBackStack();
        idleFor(100);

        settings().findViewById(R.id.changePrefs).performClick();
        Intent prefsPage = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), prefsPage.getComponent().getClassName());
        assertEquals("changePrefs", prefsPage.getStringExtra("changePrefs"));
        settings().findViewById(R.id.tellFriendRelative).performClick();
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_url_with_invite)));
    }

    @Test
    public void aFreeUserMeetsThePaywallAndAPayingOneDoesNot() {
        prefs().edit().putString("removeAdsPrice", "1.99").commit();
        View free = openSettings();
        assertEquals(View.GONE, free.findViewById(R.id.removeUserData).getVisibility()); // nobody signed in
        free.findViewById(R.id.RemoveAds).performClick();
        Intent paywall = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("fromCardView", paywall.getStringExtra("fromCardView"));
        assertEquals("PremiumBuyFromSettings", prefs().getString("PremiumBuyFrom", ""));
        free.findViewById(R.id.removeads).performClick();
        idleFor(100);
        assertTrue(main.navController.getCurrentBackStackEntry().getArguments().getString("url").startsWith("https://ai-recipes.example/premium/go-ad-free.php?"));

        prefs().edit().putBoolean("cookbookPremiumTest", true).commit();
        View paid = openSettings();
        assertEquals(View.GONE, paid.findViewById(R.id.removeads).getVisibility());
        assertEquals("You are a premium user", ((TextView) paid.findViewById(R.id.RemoveAdsText)).getText().toString());
        paid.findViewById(R.id.RemoveAds).performClick();
        assertNull(nextStartedActivity());
    }

    @Test
    public void theNotificationsSwitchTurnsPushOffAndOnAndTellsTheServer() {
        org.robolectric.Shadows.shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TextView state = openSettings().findViewById(R.id.notificationsarrow);
        assertEquals("ON", state.getText().toString());
        settings().findViewById(R.id.notifications).performClick();
        assertEquals("OFF", state.getText().toString());
        assertFalse(prefs().getBoolean("push_toggle", true));
        waitUntil(() -> ApiStandIn.requests().stream().anyMatch(r -> r.startsWith("/secure.php?srcloc=push_toggle_url&switch=off&")));
        settings().findViewById(R.id.notifications).performClick();
        assertEquals("ON", state.getText().toString());
        assertTrue(prefs().getBoolean("push_toggle", false));
        waitUntil(() -> ApiStandIn.requests().stream().anyMatch(r -> r.startsWith("/secure.php?srcloc=push_toggle_url&switch=on&")));
    }

    @Test
    public void withoutTheNotificationPermissionPushStaysOff() {
        TextView state = openSettings().findViewById(R.id.notificationsarrow);
        assertEquals("OFF", state.getText().toString());
        assertFalse(prefs().getBoolean("push_toggle", true));
    }

    @Test
    public void anAllowedEmailTappingTheVersionGetsTheDeveloperOptions() {
        prefs().edit().putBoolean("logged_in", true).putString("user_email", "dev@recipes-support.example")
                .putString("newGridMainData", "{}").putString("NewGridSeed", "x").commit();
        View screen = openSettings();
        main.baseValues.db_sqlite_operations_clearables.insertPushMessage("Ramadan picks", "http://app.example/openurl/https://recipes.example/ramadan.php");
        for (int i = 0; i < 6; i++) screen.findViewById(R.id.version).performClick();
        idleFor(100);
        assertEquals(R.id.developerFragmentDestination, main.navController.getCurrentDestination().getId());
        View dev = settings();

        dev.findViewById(R.id.testserver).performClick();
        assertEquals("ON", ((TextView) dev.findViewById(R.id.testserver_on)).getText().toString());
        assertTrue(prefs().getBoolean("testServer", false));

        dev.findViewById(R.id.changeSimCountry).performClick();
        Dialog country = ShadowDialog.getLatestDialog();
        ((TextView) country.findViewById(R.id.editText_import)).setText("IN");
        country.findViewById(R.id.card_view).performClick();
        assertEquals("IN", prefs().getString("simcountry101", ""));
        assertEquals("IN", ((TextView) dev.findViewById(R.id.changeSimCountryValue)).getText().toString());
        assertFalse(prefs().contains("newGridMainData") || prefs().contains("NewGridSeed"));

        dev.findViewById(R.id.recentPushes).performClick();
        ListView pushes = ShadowDialog.getLatestDialog().findViewById(R.id.listView_ingredients);
        View first = pushes.getAdapter().getView(0, null, pushes);
        assertEquals("Ramadan picks", ((TextView) first.findViewById(R.id.ingretextPOP)).getText().toString());
        first.performClick();
        idleFor(100);
        assertEquals("https://recipes.example/ramadan.php", main.navController.getCurrentBackStackEntry().getArguments().getString("url"));
    }

    @Test
    public void anotherEmailTappingTheVersionStaysOnTheSettings() {
        prefs().edit().putBoolean("logged_in", true).putString("user_email", "someone@example.com").commit();
        View screen = openSettings();
        for (int i = 0; i < 8; i++) screen.findViewById(R.id.version).performClick();
        idleFor(100);
        assertEquals(R.id.settingsFragmentDestination, main.navController.getCurrentDestination().getId());
    }
}
