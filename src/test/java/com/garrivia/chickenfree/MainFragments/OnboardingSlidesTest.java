package com.garrivia.chickenfree.MainFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.api.ApiStandIn;

/** The onboarding slides: welcome, the categories to follow, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingSlidesTest {
    @Before
    public void setUp() {
        startApiStandIn();
        prefs().edit().putString("lang", "en").apply();
    }

    static OnboardingSlideFragment shown(MainActivity a) {
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return (OnboardingSlideFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static OnboardingSlideFragment open(MainActivity a) {
        a.navController.navigate(R.id.onboardingFragmentDestination); // the whole slides: no signUp argument
        idleFor(100);
        return shown(a);
    }


    static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idleFor(600); // the slides move on after 500 ms
    }

    /** fewer chips than the minimum meet the prompt; enough are followed on the server and stored, and the slides go on. */
    @Test
    public void chosenCategoriesAreFollowedAndStored() {
        MainActivity a = launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("target", "none"));
        OnboardingSlideFragment slides = open(a);
        waitUntil(() -> withText(slides.viewPager, "Sweets") != null);
        tap(slides.viewPager, a.getString(R.string.get_started_onboarding));
        assertEquals(1, slides.viewPager.getCurrentItem());
        View prompt = slides.viewPager.findViewById(R.id.subheader1);
        assertEquals("Select at least 3 categories from above", ((TextView) prompt).getText().toString()); // 3 chips: a minimum of 3

        tap(slides.viewPager, "Rice Dishes");
        tap(slides.viewPager, "Grills");
        assertEquals("Please select 1 more", ((TextView) prompt).getText().toString());
        tap(slides.viewPager, a.getString(R.string.next_onboarding));
        assertEquals("Please select 1 more", ShadowToast.getTextOfLatestToast());
        assertEquals(1, slides.viewPager.getCurrentItem());

        tap(slides.viewPager, "Sweets");
        for (String category : List.of("rice-dishes", "grills", "sweets")) {
            waitUntil(() -> a.baseValues.db_sqlite_operations_clearables.isFollowing(category));
            assertTrue(ApiStandIn.requests().stream().anyMatch(r -> r.contains("followCat=true&category=" + category + "&follow=true")));
        }
        tap(slides.viewPager, a.getString(R.string.next_onboarding));
        assertEquals(2, slides.viewPager.getCurrentItem()); // the sign-in slide
    }

    /** MainActivity's openOnboarding shows the sign-in slide: Google's sign-in left without an account signs nobody in; skip goes back. */
    @Test
    public void signingInLeftWithoutAnAccountSignsNobodyIn() {
        MainActivity a = launch(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("target", "none"));
        a.openOnboarding(a.navController);
        idleFor(100);
        OnboardingSlideFragment slides = shown(a);
        assertTrue(slides.signUpMode);
        tap(slides.viewPager, a.getString(R.string.signin_google));
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idleFor(2000);
        assertFalse(prefs().getBoolean("google_logged_in", false) || BaseValues.logged_in);
        assertSame(slides, shown(a));

        tap(slides.viewPager, a.getString(R.string.skip));
        assertEquals(a.navController.getGraph().getStartDestination(), a.navController.getCurrentDestination().getId());
    }
}
