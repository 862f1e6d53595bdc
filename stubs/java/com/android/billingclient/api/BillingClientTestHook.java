// TEST HOOK of the Play Billing stand-in (this class is not part of Play Billing; app code never calls it).
// Google Play's purchase UI can't be shown here, so a purchase flow ends unpaid (USER_CANCELED) unless a
// test says, before the app launches the flow, that the user pays:
//     BillingClientTestHook.payNextPurchase();   // the next launchBillingFlow ends paid
//     ... the app's own code launches the flow; idle the main looper to deliver onPurchasesUpdated ...
//     BillingClientTestHook.reset();             // forget every purchase (call it in @Before/@After)
package com.android.billingclient.api;

public final class BillingClientTestHook {
    private BillingClientTestHook() {
    }

    /** The next purchase flow launched (by any BillingClient) ends paid: the purchase is recorded and returned with OK. */
    public static void payNextPurchase() {
        BillingClient.payNextPurchase = true;
    }

    /** Forgets every purchase made and a pending payNextPurchase(). */
    public static void reset() {
        BillingClient.payNextPurchase = false;
        BillingClient.owned.clear();
        BillingClient.history.clear();
        BillingClient.purchaseCount = 0;
    }
}
