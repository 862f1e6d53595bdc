package com.garrivia.chickenfree.MainFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.garrivia.chickenfree.Data.Comment;
import com.garrivia.chickenfree.Data.CommentsDataSource;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.List;

import standin.api.ApiStandIn;

/** Shopping list, collections and the category grid, opened from the app's start by their app links. */
@RunWith(RobolectricTestRunner.class)
public class RecipeListsTest {

    @Before
    public void setUp() {
        startApiStandIn();
    }

    @After
    public void tearDown() {
        BaseValues.premium = false;
    }

    public static MainActivity open(String link) {
        return launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("deeplinkURL", "http://recipes-host.example/" + link));
    }

    /** MainActivity opened with an app link, as a notification or a page opens it. */
    public static MainActivity openForTest(String link) {
        return open(link);
    }

    public static void tapText(View root, String text) {
        tap(root, text);
    }

    public static void longPressText(View root, String text) {
        clickable(withText(root, text)).performLongClick();
        idleFor(100);
    }


    static View clickable(View v) {
        while (!v.isClickable() && !v.isLongClickable()) v = (View) v.getParent();
        return v;
    }

    static void tap(View root, String text) {
        clickable(withText(root, text)).performClick();
        idleFor(100);
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    static String shopping(CommentsDataSource list, String recipe) {
        for (Comment c : list.getAllComments()) if (c.getCat().equals(recipe)) return c.getComment() + "|" + c.getCheck();
        return null;
    }

    /** the list per recipe; tick, delete one, share; "delete all" is premium. */
    @Test
    public void shoppingList() {
        CommentsDataSource list = new CommentsDataSource(app());
        list.createComment("2 cups basmati rice", "Chicken Kabsa", "kb101");
        list.createComment("3 tbsp ghee", "Chicken Kabsa", "kb101");
        list.createComment("1 cup semolina", "Basbousa", "bb301");
        prefs().edit().putBoolean("shoppingtutorial", true).commit();
        MainActivity a = open("shoppinglist");
        View screen = a.findViewById(R.id.shoppingListView);
        waitUntil(() -> shownTexts(screen).containsAll(List.of("Chicken Kabsa", "2 cups basmati rice", "3 tbsp ghee", "Basbousa", "1 cup semolina")));

        tap(screen, "3 tbsp ghee");
        assertEquals("2 cups basmati rice,3 tbsp ghee|0,1", shopping(list, "Chicken Kabsa"));

        clickable(withText(screen, "2 cups basmati rice")).performLongClick();
        confirm();
        assertEquals("3 tbsp ghee|1", shopping(list, "Chicken Kabsa"));
        assertFalse(shownTexts(a.findViewById(R.id.shoppingListView)).contains("2 cups basmati rice"));

        tap(a.findViewById(R.id.shoppingListView), "Share");
        Intent chooser = nextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.contains("Recipe: Basbousa") && shared.contains("1. 1 cup semolina"));

        tap(a.findViewById(R.id.shoppingListView), "Delete all");
        confirm(); // a free user is offered premium
        assertEquals(OnBoardingMainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(2, list.getAllComments().size());

        BaseValues.premium = true;
        tap(a.findViewById(R.id.shoppingListView), "Delete all");
        confirm();
        assertTrue(list.getAllComments().isEmpty());
    }

    /** favourites and imports tiles; syncing brings the collections the server holds. */
    @Test
    public void collections() throws Exception {
        MainActivity a = open("viewCollections");
        waitUntil(() -> shownTexts(a.findViewById(R.id.recycler_grid)).containsAll(List.of("Favourites", "My Recipes")));
        for (String tile : List.of("Favourites", "My Recipes")) // their covers: the drawables the code names "fav" and "fork"
            assertNotNull(((android.widget.ImageView) ((View) withText(a.findViewById(R.id.recycler_grid), tile).getParent()).findViewById(R.id.thumb1)).getDrawable());
        // the account holds a collection this device has not seen
        new URL("https://cookbookapp.in/RIA/nolanApi.php?code=kb101&added_time=1&collections=Weekend" + a.baseValues.append_UrlParameters()).openStream().close();
        a.navController.navigate(R.id.collectionFragmentDestination, a.navController.getCurrentBackStackEntry().getArguments());
        waitUntil(() -> a.baseValues.db_sqlite_operations_collections.getCollectionsofRecipe("kb101").contains("Weekend"));
        waitUntil(() -> withText(a.findViewById(R.id.root_layout), a.getString(R.string.refresh_button)) != null);
        tap(a.findViewById(R.id.root_layout), a.getString(R.string.refresh_button));
        waitUntil(() -> shownTexts(a.findViewById(R.id.recycler_grid)).containsAll(List.of("Weekend", "Breakfast", "Favourites")));
        assertEquals(1, a.baseValues.db_sqlite_operations.getTotalFavCount());
    }

    /** a category's grid from the stand-in; follow, download, open a recipe. */
    @Test
    public void categoryGrid() {
        MainActivity a = launch(MainActivity.class, new Intent(app(), MainActivity.class)
                .putExtra("deeplinkURL", "http://recipes-host.example/recipecategory/rice-dishes").putExtra("message", "Rice Dishes"));
        waitUntil(() -> a.findViewById(R.id.recycler_grid) != null
                && shownTexts(a.findViewById(R.id.recycler_grid)).containsAll(List.of("Rice Dishes", "Chicken Kabsa", "Vegetable Maqluba")));

        a.findViewById(R.id.follow_button_layout).performClick();
        waitUntil(() -> a.baseValues.db_sqlite_operations_clearables.isFollowing("rice-dishes"));
        assertTrue(ApiStandIn.requests().stream().anyMatch(r -> r.contains("followCat=true") && r.contains("category=rice-dishes")));

        a.findViewById(R.id.download_button_layout).performClick();
        waitUntil(() -> a.baseValues.db_sqlite_operations_logs.selectMoreRecipes("rice-dishes", "Rice Dishes"));
        assertEquals("Rice Dishes", a.baseValues.db_sqlite_operations_logs.selectALLOfflineCats().get(0).getName());

        tap(a.findViewById(R.id.recycler_grid), "Chicken Kabsa");
        assertEquals(R.id.recipeFragmentDestination, a.navController.getCurrentDestination().getId());
        Recipe opened = (Recipe) a.navController.getCurrentBackStackEntry().getArguments().getSerializable("recipe");
        assertEquals("kb101", opened.getShortCode());
    }

    /** A category never stored, opened offline, ends in the no-connection dialog. */
    @Test
    public void categoryGridOffline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity a = open("recipecategory/sweets");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(a.getString(R.string.no_connection), shownTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(0));
    }
}
