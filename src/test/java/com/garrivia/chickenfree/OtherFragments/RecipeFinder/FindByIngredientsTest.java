package com.garrivia.chickenfree.OtherFragments.RecipeFinder;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.OtherFragments.WebViewFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Find recipes by ingredients: the fridge finder (RecipeFindFragment) and the typed-ingredients page (RecipeDiscoverFragment). */
@RunWith(RobolectricTestRunner.class)
public class FindByIngredientsTest {
    @Before
    public void setUp() {
        startApiStandIn();
    }

    static View open(MainActivity main, int destination) {
        openFromDrawer(main, destination);
        return WebViewFragmentTest.shown(main).getView();
    }

    static void type(View screen, int field, String text) {
        TextView view = screen.findViewById(field);
        view.setText(text);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleFor(50);
    }

    @Test
    public void threeChosenIngredientsStartTheFridgeSearchWithThem() throws Exception {
        View finder = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.recipeFindFragmentDestination);
        type(finder, R.id.autoText_one, "Kale");
        type(finder, R.id.autoText_two, "Egg");
        type(finder, R.id.autoText_three, "Onion");
        finder.findViewById(R.id.buttonSearch).performClick();

        Intent search = nextStartedActivity();
        assertEquals("Kale,Egg,Onion", search.getStringExtra("recipeTags"));
        MainActivity second = (MainActivity) launch(search);
        idleFor(200);
        assertEquals(R.id.carnivalFragmentDestination, second.navController.getCurrentDestination().getId());
        String page = shadowOf((WebView) WebViewFragmentTest.shown(second).getView().findViewById(R.id.newHome_webView)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file:///android_asset/newplayer/carnivalFridge.html?") && page.contains("&tags=Kale,Egg,Onion"));
    }

    @Test
    public void aTappedSuggestionIsTheChosenIngredient() {
        View finder = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.recipeFindFragmentDestination);
        AutoCompleteTextView first = finder.findViewById(R.id.autoText_one);
        first.setText("Ka");
        idleFor(50);
        first.showDropDown();
        idleFor(50);
        ((ListPopupWindow) ReflectionHelpers.getField(first, "mPopup")).performItemClick(0);
        idleFor(50);
        String chosen = first.getAdapter().getItem(0).toString();
        assertEquals(chosen, ((TextView) finder.findViewById(R.id.edittext_a)).getText().toString());
        assertEquals(View.VISIBLE, finder.findViewById(R.id.editLayout_two).getVisibility());
    }

    @Test
    public void aClearedIngredientLeavesNothingToSearch() {
        View finder = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.recipeFindFragmentDestination);
        type(finder, R.id.autoText_one, "Kale");
        assertEquals(View.VISIBLE, finder.findViewById(R.id.buttonSearch).getVisibility());
        finder.findViewById(R.id.closeone).performClick();
        finder.findViewById(R.id.buttonSearch).performClick();
        assertEquals("Enter at least one ingredient", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
    }

    @Test
    public void typedIngredientsOpenTheSearchPage() throws Exception {
        View discover = open(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.recipeDiscoverFragmentDestination);
        type(discover, R.id.edittext_one, "");
        assertEquals(View.GONE, discover.findViewById(R.id.buttonSearch).getVisibility()); // an empty field goes nowhere
        assertEquals(View.GONE, discover.findViewById(R.id.editLayout_two).getVisibility());
        type(discover, R.id.edittext_one, "rice");
        type(discover, R.id.edittext_two, "tomato");
        discover.findViewById(R.id.buttonSearch).performClick();

        MainActivity second = (MainActivity) launch(nextStartedActivity());
        idleFor(200);
        assertEquals(R.id.webViewFragmentDestination, second.navController.getCurrentDestination().getId());
        String url = second.navController.getCurrentBackStackEntry().getArguments().getString("url");
        assertTrue(url, url.startsWith("file:///android_asset/play/searchStandalone.html?ingredients&q=rice%2Ctomato&"));
    }
}
