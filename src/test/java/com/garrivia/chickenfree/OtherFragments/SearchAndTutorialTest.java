package com.garrivia.chickenfree.OtherFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ModelClasses.Category;
import com.garrivia.chickenfree.onboarding_activity.PaywallTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The search tab's recent searches (made on its page or by voice), and the recipe screen's tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTutorialTest {
    @Before
    public void setUp() {
        startApiStandIn();
    }

    @Test
    public void searchesFromThePageAndByVoiceShowAsRecentSearchesAndTappingOneSearchesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openFromDrawer(main, R.id.searchFragmentDestination);
        WebView page = WebViewFragmentTest.shown(main).getView().findViewById(R.id.webView_main);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/play/searchStandalone.html?"));
        // a search made on the page: its link opens the results in a second MainActivity
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://recipe-app.example/search/rice"));
        MainActivity results = (MainActivity) launch(nextStartedActivity());
        assertEquals(R.id.gridFragmentDestination, results.navController.getCurrentDestination().getId());
        // and one by voice, from the page's voice search link
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PaywallTest.link("play/searchStandalone.html", "voice")));
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(asked, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, new java.util.ArrayList<>(List.of("chicken"))));
        idleFor(100);
        assertEquals(R.id.gridFragmentDestination, main.navController.getCurrentDestination().getId());

        openFromDrawer(main, R.id.searchFragmentDestination);
        ViewGroup chips = WebViewFragmentTest.shown(main).getView().findViewById(R.id.flexibox);
        assertEquals(Arrays.asList("chicken", "rice"), shownTexts(chips));
        chips.getChildAt(1).performClick();
        idleFor(100);
        Category searched = (Category) main.navController.getCurrentBackStackEntry().getArguments().getSerializable("category");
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
