package com.garrivia.chickenfree.onboarding_activity;

import static com.garrivia.chickenfree.AppTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClientTestHook;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** The remove-ads offer buys through BillingManager2: unpaid, the app keeps its ads. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsDialogTest {
    MainActivity main;
    final AtomicBoolean dismissed = new AtomicBoolean();

    @Before
    public void setUp() {
        startApiStandIn();
        BillingClientTestHook.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void buy() {
        RemoveAdsDialog dialog = new RemoveAdsDialog(main, main, 600, () -> dismissed.set(true));
        dialog.show();
        dialog.findViewById(R.id.buttonAction).performClick();
        idleFor(500);
    }

    @Test
    public void anUnpaidOfferKeepsTheAds() {
        buy();
        assertTrue(dismissed.get());
        assertFalse(prefs().getBoolean("removeAdsPurchased", false));
        assertTrue(prefs().getBoolean("showAds", true));
    }

    @Test
    public void aPaidOfferRemovesTheAds() {
        BillingClientTestHook.payNextPurchase();
        buy();
        assertTrue(prefs().getBoolean("removeAdsPurchased", false));
        assertFalse(prefs().getBoolean("showAds", true));
    }
}
