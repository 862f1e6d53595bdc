package com.garrivia.chickenfree.NewWidget;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.foodsearchx.activities.SearchFoodXActivity;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Recipe;
import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

/** The random-article widget and the five-shortcut widget as the launcher runs them, and the screens their taps open. */
@RunWith(RobolectricTestRunner.class)
public class NewWidgetsTest {
    static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(app()));
    }

    static Intent tap(View widget, int id) {
        widget.findViewById(id).performClick();
        return nextStartedActivity();
    }

    @Test
    public void theArticleWidgetDrawsAStoredArticleAndOpensIt() {
        prefs().edit().putString("articlejsonval", "[{\"Author\":\"Omar K.\",\"id\":7,\"Title\":\"Cooking with ghee\",\"img\":[\"https://cookbookapp.in/RIA/images/a7.png\"],\"decsription\":[\"Why ghee.\"]},"
                + "{\"Author\":\"Lina M.\",\"id\":9,\"Title\":\"Bread without an oven\",\"img\":[\"https://cookbookapp.in/RIA/images/a9.png\"],\"decsription\":[\"Saj.\"]}]").commit();
        int id = widgets().createWidget(ArticleAppWidget.class, R.layout.article_app_widget);
        String title = ((TextView) widgets().getViewFor(id).findViewById(R.id.appwidget_text)).getText().toString();
        assertTrue(title, List.of("Cooking with ghee", "Bread without an oven").contains(title));

        Intent open = tap(widgets().getViewFor(id), R.id.widgetLayout);
        String article = title.equals("Cooking with ghee") ? "7" : "9";
        assertEquals("mealhub.example/articlereader/https://readerhost.example/content/play/readingRoom.html?id=" + article, open.getStringExtra("deeplinkURL"));
        MainActivity main = launch(MainActivity.class, open);
        assertEquals(R.id.webViewFragmentDestination, main.navController.getCurrentDestination().getId());
        assertEquals("https://readerhost.example/content/play/readingRoom.html?id=" + article, main.navController.getCurrentBackStackEntry().getArguments().getString("url"));
    }

    @Test
    public void eachShortcutOpensItsScreen() {
        Recipe kabsa = new Recipe();
        kabsa.setShortCode("kb101");
        kabsa.setRecipeName("Chicken Kabsa");
        kabsa.setIngredients("[\"2 cups basmati rice\"]");
        Recipe basbousa = new Recipe();
        basbousa.setShortCode("bs105");
        basbousa.setRecipeName("Basbousa");
        basbousa.setIngredients("[\"1 cup semolina\"]");
        new DB_Sqlite_Operations(app()).insertRecipe(new ArrayList<>(List.of(kabsa, basbousa)));
        int id = widgets().createWidget(MultifunctionalWidget.class, R.layout.app_widget);
        View widget = widgets().getViewFor(id);

        assertEquals("mealhub.example/shoppinglist", tap(widget, R.id.widget_shoppinglist).getStringExtra("deeplinkURL"));
        assertEquals("mealhub.example/viewCollections", tap(widget, R.id.widget_favourite).getStringExtra("deeplinkURL"));
        Intent main = tap(widget, R.id.widget_maincard);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(main.getStringExtra("deeplinkURL"));

        SearchFoodXActivity explore = launch(SearchFoodXActivity.class, tap(widget, R.id.widgetExploreRecipes));
        ((TextView) explore.findViewById(R.id.searchFoodXQuery)).setText("semolina");
        idleFor(100);
        assertEquals(List.of("Basbousa"), shownTexts(explore.findViewById(R.id.searchFoodXResults)));
        ((TextView) explore.findViewById(R.id.searchFoodXQuery)).setText("pizza");
        assertEquals(List.of("No saved recipe matches \"pizza\""), shownTexts(explore.findViewById(R.id.searchFoodXEmpty)));

        SearchFoodXActivity voice = launch(SearchFoodXActivity.class, tap(widget, R.id.widget_voicesearch));
        Intent ask = shadowOf(voice).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
        ArrayList<String> spoken = new ArrayList<>(List.of("kabsa"));
        shadowOf(voice).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
        idleFor(100);
        ListView results = voice.findViewById(R.id.searchFoodXResults);
        assertEquals(List.of("Chicken Kabsa"), shownTexts(results));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals("http://recipes.example/recipe/kb101", nextStartedActivity().getStringExtra("deeplinkURL"));
    }
}
