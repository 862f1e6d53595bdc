package com.garrivia.chickenfree.MainFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Predicate;

import app.premium.PremiumHomeDialog;
import standin.api.ApiStandIn;

/** The home feed, MainActivity's start screen, built from the API stand-in's home data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h3000dp")
public class HomeFeedTest {
    @Before
    public void setUp() {
        startApiStandIn();
        HomeFragment.homeLoaded = false; // each test is a new process
        HomeFragment.articleBanner = null;
        BaseValues.mNewAppLoad = true;
        prefs().edit().putString("lang", "en").apply(); // the language picker's choice
    }

    @After
    public void tearDown() {
        BaseValues.premium = false;
    }

    static MainActivity start() {
        return launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("target", "none"));
    }

    static RecyclerView feed(MainActivity a) {
        return a.findViewById(R.id.home_recycleView);
    }

    static long requests(Predicate<String> which) {
        return ApiStandIn.requests().stream().filter(which).count();
    }

    /** The tiles of the feed's list headed {@code heading} whose tiles hold {@code tileId}, or null. */
    static RecyclerView list(MainActivity a, String heading, int tileId) {
        RecyclerView feed = feed(a);
        for (int i = 0; feed != null && i < feed.getChildCount(); i++) {
            TextView title = feed.getChildAt(i).findViewById(R.id.catHeading);
            RecyclerView tiles = feed.getChildAt(i).findViewById(R.id.catlist_recycleView);
            if (title == null || tiles == null || !heading.equals(title.getText().toString())) continue;
            for (int j = 0; j < tiles.getChildCount(); j++) {
                if (tiles.getChildAt(j).findViewById(tileId) != null) return tiles;
            }
        }
        return null;
    }

    static View tile(RecyclerView tiles, String name) {
        for (int j = 0; j < tiles.getChildCount(); j++) {
            if (shownTexts(tiles.getChildAt(j)).contains(name)) return tiles.getChildAt(j);
        }
        throw new AssertionError("no tile " + name);
    }

    static List<String> chips(MainActivity a) {
        return shownTexts(feed(a).findViewById(R.id.flexibox));
    }

    /** Opens the category tile {@code name} of the feed's "Explore" list. */
    static void openExplore(MainActivity a, String name) {
        waitUntil(() -> list(a, "Explore", R.id.cardSingleList) != null);
        tile(list(a, "Explore", R.id.cardSingleList), name).findViewById(R.id.mMainLinCards).performClick();
        idleFor(100);
    }

    static Bundle shownArguments(MainActivity a) {
        return a.navController.getCurrentBackStackEntry().getArguments();
    }

    /** heroes, chips, category lists and banners from the stand-in; the second start shows the stored home without a fetch. */
    @Test
    public void theFeedShowsTheServedHomeThenTheStoredOne() {
        MainActivity a = start();
        List<String> shown = List.of("Explore", "Featured", "Chicken Kabsa", "Shish Tawook", "Basbousa");
        waitUntil(() -> shownTexts(feed(a)).containsAll(shown) && list(a, "Featured", R.id.banner_rel) != null);
        assertEquals("Rice Dishes", shownTexts(feed(a).findViewById(R.id.viewpager)).get(0)); // the first hero tile
        assertEquals(List.of("Rice Dishes", "Grills"), chips(a));
        assertTrue(shownTexts(list(a, "Explore", R.id.cardSingleList)).containsAll(List.of("Rice Dishes", "Grills")));
        assertTrue(shownTexts(list(a, "Featured", R.id.banner_rel)).containsAll(List.of("Rice Dishes", "Grills")));
        long homeFetches = requests(r -> r.contains("type=home")), gridFetches = requests(r -> r.contains("grid-new-api.php"));
        assertTrue(homeFetches > 0 && gridFetches > 0);

        a.finish();
        MainActivity again = start();
        waitUntil(() -> shownTexts(feed(again)).containsAll(shown));
        assertEquals(List.of("Rice Dishes", "Grills"), chips(again));
        assertEquals(homeFetches, requests(r -> r.contains("type=home")));
        assertEquals(gridFetches, requests(r -> r.contains("grid-new-api.php")));
    }

    /** a category of the feed opens the grid of its recipes; a recipe tile opens the recipe screen. */
    @Test
    public void aCategoryOpensItsGridAndARecipeTileItsRecipe() {
        MainActivity a = start();
        openExplore(a, "Grills");
        assertEquals(R.id.gridFragmentDestination, a.navController.getCurrentDestination().getId());
        assertEquals("grills", ((Category) shownArguments(a).getSerializable("category")).getDbname());
        View grid = a.findViewById(R.id.recycler_grid);
        waitUntil(() -> shownTexts(grid).contains("Shish Tawook"));

        a.navController.popBackStack();
        waitUntil(() -> feed(a) != null && shownTexts(feed(a)).contains("Chicken Kabsa"));
        View card = null; // the first recipe of the feed's first category card
        for (int i = 0; card == null; i++) {
            if (feed(a).getChildAt(i).findViewById(R.id.mMainLinCards2) != null) card = feed(a).getChildAt(i).findViewById(R.id.mMainLinCards);
        }
        assertEquals("Chicken Kabsa", shownTexts(card).get(0));
        card.performClick();
        idleFor(100);
        assertEquals(R.id.recipeFragmentDestination, a.navController.getCurrentDestination().getId());
        assertEquals("kb101", ((Recipe) shownArguments(a).getSerializable("recipe")).getShortCode());

        // the next app load: the recipe screen's related and explore rows show the recipes and categories the home stored
        a.finish();
        BaseValues.mNewAppLoad = true;
        MainActivity again = start();
        waitUntil(() -> !again.recipeList.isEmpty());
        again.openDeepLink("recipes.example/recipe/kb101", "", false, null);
        waitUntil(() -> again.findViewById(R.id.recycler_recipe) != null && shownTexts(again.findViewById(R.id.recycler_recipe))
                .containsAll(List.of("Related recipes", again.getString(R.string.new_explore_recipes), "Sweets")));
    }

    /** a free user meets the premium dialog on the flagged tiles, then the paywall; a payer's chips follow the flags. */
    @Test
    public void flaggedItemsLeadAFreeUserToThePaywall() {
        MainActivity a = start();
        waitUntil(() -> list(a, "Featured", R.id.banner_rel) != null);
        assertEquals(List.of("Rice Dishes", "Grills"), chips(a)); // "Sweets" is a payer's chip
        tile(list(a, "Featured", R.id.banner_rel), "Grills").findViewById(R.id.banner_rel).performClick();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumHomeDialog);
        assertEquals(R.id.homeFragmentDestination, a.navController.getCurrentDestination().getId());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAction).performClick();
        Intent paywall = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("PremiumBuyNewHomeLocks", prefs().getString("PremiumBuyFrom", ""));
    }

    @Test
    public void aPayersChipsAndTilesFollowTheFlags() {
        prefs().edit().putBoolean("purchased", true).putBoolean("cookbookPremiumTest", true).apply(); // what billing stores
        MainActivity a = start();
        waitUntil(() -> list(a, "Featured", R.id.banner_rel) != null);
        assertEquals(List.of("Rice Dishes", "Sweets"), chips(a)); // "Grills" is a free user's chip
        tile(list(a, "Featured", R.id.banner_rel), "Grills").findViewById(R.id.banner_rel).performClick();
        idleFor(100);
        assertEquals(R.id.gridFragmentDestination, a.navController.getCurrentDestination().getId());
    }

    /** a category followed from its grid is followed on the home feed. */
    @Test
    public void aCategoryFollowedFromItsGridIsFollowedOnTheFeed() {
        MainActivity a = start();
        openExplore(a, "Sweets");
        assertFalse(((Category) shownArguments(a).getSerializable("category")).isFollowing());
        waitUntil(() -> a.findViewById(R.id.follow_button_layout) != null);
        a.findViewById(R.id.follow_button_layout).performClick();
        waitUntil(() -> a.baseValues.db_sqlite_operations_clearables.isFollowing("sweets"));
        assertTrue(ApiStandIn.requests().stream().anyMatch(r -> r.contains("followCat=true") && r.contains("category=sweets")));

        a.onBackPressed();
        openExplore(a, "Sweets");
        assertTrue(((Category) shownArguments(a).getSerializable("category")).isFollowing());
    }
}
