package com.garrivia.chickenfree.OtherFragments;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.*;

import android.view.View;

import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiStandIn;

/** Delete my data (DeleteDataFragment), opened as the settings' "remove user data" row opens it. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDataTest {
    @Before
    public void setUp() {
        startApiStandIn();
    }

    static long deletions() {
        return ApiStandIn.requests().stream().filter(r -> r.startsWith("/user-deletion-api.php")).count();
    }

    @Test
    public void aSignedInUserHasTheDataDeletedIsSignedOutAndGoesBack() {
        prefs().edit().putBoolean("logged_in", true).putBoolean("google_logged_in", true)
                .putString("user_name", "Sam Cook").putString("user_email", "sam@example.com").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int before = main.navController.getCurrentDestination().getId();
        long sent = deletions();
        main.openDeleteData(main.navController);
        idleFor(100);
        WebViewFragmentTest.shown(main).getView().findViewById(R.id.cardGoogle).performClick();

        // the stand-in answers 400 without the e-mail: the toast shows it was posted
        waitUntil(() -> "Your account data has been deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent + 1, deletions());
        assertFalse(prefs().getBoolean("google_logged_in", true));
        assertEquals("", prefs().getString("user_email", "?"));
        idleFor(1600);
        assertEquals(before, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void aUserWhoIsNotSignedInGetsNothingSent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        long sent = deletions();
        main.openDeleteData(main.navController);
        idleFor(100);
        View screen = WebViewFragmentTest.shown(main).getView();
        screen.findViewById(R.id.cardGoogle).performClick();
        idleFor(500);
        assertEquals(sent, deletions());
        assertEquals(View.GONE, screen.findViewById(R.id.deleteProgressBar).getVisibility());
        assertEquals(R.id.deleteDataFragmentDestination, main.navController.getCurrentDestination().getId());
    }
}
