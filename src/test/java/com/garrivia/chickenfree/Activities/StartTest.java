package com.garrivia.chickenfree.Activities;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.MainFragments.LanguageFragment;
import com.garrivia.chickenfree.onboarding_activity.OnBoardingMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.api.ApiStandIn;

/** The app's start: the splash screen routes a first run to the language picker and a returning user to the paywall. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        startApiStandIn();
    }

    static Fragment shownFragment(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void firstRunPicksALanguageServedByTheApiThenGoesThroughOnboarding() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        idleFor(600);
        Intent toMain = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("http://www.app-host.example/changelanguage", toMain.getStringExtra("deeplinkURL"));

        MainActivity main = launch(MainActivity.class, toMain);
        LanguageFragment picker = (LanguageFragment) shownFragment(main);
        RadioGroup group = picker.getView().findViewById(R.id.radioGroup1);
        waitUntil(() -> group.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        assertEquals(List.of("English", "العربية"), names);
        assertTrue(ApiStandIn.requests().stream().anyMatch(r -> r.contains("type=isLang")));

        group.findViewWithTag("ar").performClick();
        picker.getView().findViewById(R.id.card_view).performClick();
        assertEquals("ar", prefs().getString("lang", ""));
        Intent restart = nextStartedActivity();
        assertEquals(OnBoardingMainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("none", restart.getStringExtra("target"));
    }

    @Test
    public void theDrawerOpensEachTopLevelScreen() {
        MainActivity main = launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("target", "none")); // as the paywall's skip does
        android.view.Menu items = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            int destination = items.getItem(i).getItemId();
            titles.add(items.getItem(i).getTitle().toString());
            openFromDrawer(main, destination);
            assertEquals(destination, main.navController.getCurrentDestination().getId());
            String screen = ((androidx.navigation.fragment.FragmentNavigator.Destination) main.navController.getCurrentDestination()).getClassName();
            assertEquals(screen, shownFragment(main).getClass().getName());
            assertFalse(((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(androidx.core.view.GravityCompat.START));
        }
        assertEquals(List.of("Home", "Explore", "Search", "Find by ingredients", "Discover", "Articles", "Diet plans", "Videos", "Settings"), titles);
    }

    @Test
    public void aLinkFromANotificationGoesStraightToMainActivity() {
        prefs().edit().putBoolean("languageselected", true).apply();
        Robolectric.buildActivity(SplashScreen.class, new Intent().putExtra("deeplinkURL", "recipes.example/mealplan")).setup();
        idleFor(600);
        Intent next = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("recipes.example/mealplan", next.getStringExtra("deeplinkURL"));
    }
}
