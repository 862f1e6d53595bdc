package com.garrivia.chickenfree.OtherFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The search tab's recent searches, and the recipe screen's tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTutorialTest {
    @Before
    public void setUp() {
        startApiStandIn();
    }

    @Test
    public void theSearchTabShowsRecentSearchesAndTappingOneSearchesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.baseValues.db_sqlite_operations_search.insertSearch("rice");
        main.baseValues.db_sqlite_operations_search.insertSearch("chicken");
        main.navController.navigate(R.id.searchFragmentDestination);
        idleFor(100);
        View search = WebViewFragmentTest.shown(main).getView();
        ViewGroup chips = search.findViewById(R.id.flexibox);
        assertEquals(Arrays.asList("chicken", "rice"), shownTexts(chips));
        String page = shadowOf((WebView) search.findViewById(R.id.webView_main)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file:///android_asset/play/searchStandalone.html?"));

        chips.getChildAt(1).performClick();
        idleFor(100);
        assertEquals(R.id.gridFragmentDestination, main.navController.getCurrentDestination().getId());
        Category searched = (Category) main.navController.getBackStackEntry(R.id.gridFragmentDestination).getArguments().getSerializable("category");
        assertEquals("rice", searched.getDbname());
        assertEquals("rice", main.baseValues.db_sqlite_operations_search.selectAllSearches().get(0));
    }

    @Test
    public void theTutorialPagesThroughItsSixPagesAndCloses() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app())); // as the splash screen does
        Tutorial_Slider tutorial = launch(Tutorial_Slider.class, new Intent());
        ViewPager pager = tutorial.findViewById(R.id.pager);
        assertEquals(6, pager.getAdapter().getCount());
        List<String> titles = Arrays.asList(tutorial.getResources().getStringArray(R.array.tutorials_title));
        for (int page = 0; page < 5; page++) {
            pager.setCurrentItem(page, false);
            idleFor(50);
            assertTrue(shownTexts(pager).contains(titles.get(page)));
            assertFalse(tutorial.isFinishing());
        }
        pager.setCurrentItem(5, false);
        idleFor(50);
        assertTrue(tutorial.isFinishing());
    }
}
