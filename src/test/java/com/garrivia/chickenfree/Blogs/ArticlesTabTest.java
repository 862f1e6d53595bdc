package com.garrivia.chickenfree.Blogs;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeListsTest;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.api.ApiStandIn;

/** The articles tab, opened in MainActivity by the "articles" app link; the feed from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2000dp-h2000dp")
public class ArticlesTabTest {
    @Before
    public void setUp() {
        startApiStandIn();
    }

    static MainActivity openArticles() {
        return RecipeListsTest.open("articles");
    }

    static List<String> shown(MainActivity a) {
        return shownTexts(a.findViewById(R.id.articleRecyclerView));
    }

    static long feedRequests() {
        return ApiStandIn.requests().stream().filter(r -> r.contains("feed=app")).count();
    }

    static void tapCard(MainActivity a, String description) {
        View v = withText(a.findViewById(R.id.articleRecyclerView), description);
        while (v.getId() != R.id.articleCardView) v = (View) v.getParent();
        v.performClick();
        idleFor(100);
    }


    @Test
    public void rowsComeFromTheFeedAndTheSameDayReusesTheStoredFeed() {
        long before = feedRequests();
        MainActivity a = openArticles();
        waitUntil(() -> shown(a).contains("Trending Now"));
        assertTrue(shown(a).containsAll(List.of("Newly Added", "Discover",
                "Cumin, cardamom, sumac, seven spices and saffron, and how to use them.", // article 1: newly added
                "Saj and markook on an upturned pan.", // article 9: discover
                "Parsley and mint that last a week in the fridge."))); // article 11: trending
        assertEquals(before + 1, feedRequests());
        assertTrue(ApiStandIn.requests().stream().anyMatch(r -> r.contains("feed=app") && r.endsWith("&rstream&page=1&num=60")));

        MainActivity again = openArticles();
        waitUntil(() -> shown(again).contains("Trending Now"));
        idleFor(500);
        assertEquals(before + 1, feedRequests());
    }

    @Test
    public void aFreeUserMeetsThePaywallAndAPayingUserOpensTheReader() {
        MainActivity a = openArticles();
        String description = "Rinse, soak and steam: the three steps to rice that never sticks."; // article 2
        waitUntil(() -> shown(a).contains(description));
        tapCard(a, description);
        Intent paywall = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertTrue(List.of("fromCardView", "fromMilanPremium").contains(paywall.getStringExtra("fromCardView")));

        prefs().edit().putBoolean("monthlySubscribed", true).commit();
        tapCard(a, description);
        assertNull(nextStartedActivity());
        assertEquals(R.id.webViewFragmentDestination, a.navController.getCurrentDestination().getId());
        assertEquals("https://articles.example/play/readingRoomNew.html?id=2", a.navController.getCurrentBackStackEntry().getArguments().getString("url"));
    }

    @Test
    public void offlineTheStoredFeedWaitsForARetry() {
        MainActivity first = openArticles();
        waitUntil(() -> shown(first).contains("Discover"));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity a = openArticles();
        idleFor(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertFalse(shown(a).contains("Discover"));

        shadowOf(cm).setActiveNetworkInfo(online);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown(a).contains("Discover"));
    }
}
