/*
 * Wraps a Play Billing client around two one-time in-app products: one whose purchase turns ads
 * off, and one that sets an assistant premium flag. fetchPrice connects, queries one product and
 * stores its formatted and micro prices in SharedPreferences before calling back. checkPremium
 * connects, re-reads owned purchases and then opens the purchase sheet for one SKU. Both entry
 * points build a new client into the shared billingClient field and register this object as its
 * listener. Purchases from onPurchasesUpdated and refreshPurchases are routed to handlePurchase,
 * which acknowledges them, writes flags, logs analytics events and may show a one-time dialog on
 * the UI thread.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import app.premium.AssistantPopupDialog;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.SplashScreen;

import assistant.AssistantDialogHost;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * Registered as the purchases listener of every client it builds, so results of a flow launched
 * here come back to this same instance, with its context, activity, prefs and callbacks.
 */
public class BillingManager2 implements com.android.billingclient.api.PurchasesUpdatedListener {
    /**
     * Overwritten by each checkPremium or fetchPrice call. fetchPurchaseDetails,
     * launchPurchaseFlow and handlePurchase all use whichever client was built last. It must be
     * set before any purchase is handled, because handlePurchase acknowledges through it.
     */
    private com.android.billingclient.api.BillingClient billingClient;
    /**
     * Used for string resources, analytics and starting activities; steps guarded by a null check
     * are skipped when it is null.
     */
    Context context;
    /**
     * Needed to open the purchase sheet and to show dialogs; those steps are skipped when it is
     * null.
     */
    Activity activity;
    int flowType;
    /**
     * Stays null if the constructor got a null Context. Most uses then throw inside a try block
     * and are only printed.
     */
    SharedPreferences prefs;
    /**
     * Rebuilt for every purchase in state 1 that handlePurchase sees; it only logs the
     * acknowledgement result.
     */
    com.android.billingclient.api.AcknowledgePurchaseResponseListener acknowledgeListener;
    /**
     * Set true when checkPremium connects and on an OK purchase update, and cleared by the first
     * cancel that follows. That cancel is the only one that writes showDismissNotify.
     */
    boolean purchasePending;
    /**
     * These three callbacks are stored by checkPremium and later handed to the dialogs and to the
     * cancel path in onPurchasesUpdated.
     */
    RemoveAdsDialog.DismissCallback dismissListener = null;
    RemoveAdsDialog premiumCallback = null;
    AssistantDialogHost.AssistantDialogCallback assistantCallback = null;

    /**
     * Does not connect to billing; a client exists only after checkPremium or fetchPrice.
     */
    public BillingManager2(Context c, Activity a, int ft) {
        flowType = ft;
        context = c;
        activity = a;
        purchasePending = false;
        if (c != null) {
            // Opens the private preferences file named after the package. onPurchasesUpdated reads
            // the language from this same file, so every flag written through prefs is shared with
            // any code using that file.
            prefs = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * Starts a purchase of sku. type chooses which owned purchases are re-read and is passed to
     * launchPurchaseFlow as iapName. The outcome arrives later in onPurchasesUpdated. Nothing
     * follows if setup does not return OK, and a disconnect is ignored.
     */
    public void checkPremium(Context context, String sku, String type, RemoveAdsDialog.DismissCallback dismiss, RemoveAdsDialog premium, AssistantDialogHost.AssistantDialogCallback assistant) {
        try {
            // A null argument leaves any callback stored by an earlier call in place, so a later
            // call with nulls still reaches the old listeners.
            if (dismiss != null) {
                dismissListener = dismiss;
            }
            if (premium != null) {
                premiumCallback = premium;
            }
            if (assistant != null) {
                assistantCallback = assistant;
            }
            Log.e("newCheckPremium", " call iap called ");
            // A fresh client is built on every call. Enabling pending purchases lets a purchase
            // arrive in state 2 instead of being refused.
            billingClient = com.android.billingclient.api.BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                    // 0: connection established
                    if (billingResult.getResponseCode() == 0) {
                        // Marks a flow as in progress, so the next cancel reported to
                        // onPurchasesUpdated writes showDismissNotify.
                        purchasePending = true;
                            try {
                                // Both calls start asynchronous queries on the same client, so the
                                // refresh result may arrive before or after the sheet opens. They
                                // share one try, so if refreshPurchases throws, the purchase sheet
                                // is never launched.
                                refreshPurchases(context, type,billingClient);
                                launchPurchaseFlow(sku, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the formatted price string, which is empty when the type matched no branch or the
     * product had no one-time offer.
     */
    public interface PriceCallback {
        void onPriceReceived(String price);
    }

    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
        try {
            Log.e("newCheckPremium", " on purchase updated called ");
            if (purchases!=null) {
                for (Purchase purchase : purchases) {
                    if (context != null) {
                        // Only the first product id is checked, and by substring, so an id that
                        // merely contains the resource string also matches.
                        if (purchase.getProducts().get(0).contains(context.getResources().getString(R.string.remove_ads_sku))) {
                            handlePurchase(purchase, "removeAds");
                        }
                        if (purchase.getProducts().get(0).contains(context.getResources().getString(R.string.premium_assistant_sku))) {
                            handlePurchase(purchase, "assistant");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 1: user cancelled the purchase flow
            if (billingResult.getResponseCode() == 1) {
                try {
                    if (context != null) {
                        // Cancel event parameters: language from "lang" (default "en"), the
                        // package name, and the PremiumBuyFrom source (default
                        // onBoardingPageFirstOpen).
                        Bundle bundle = new Bundle();
                        bundle.putString("language", context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString("lang", "en"));
                        bundle.putString("app_id", context.getPackageName());
                        bundle.putString("PremiumBuyFrom", prefs.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));
                        FirebaseAnalytics.getInstance(context).logEvent("UserCanceledPremium", bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every cancel, whether or not a flow was marked pending.
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // For example, checkPremium sets pending to true; the first cancel writes
                // showDismissNotify=true and clears pending; a second cancel only logs and
                // dismisses.
                if (purchasePending) {
                    purchasePending = false;
                    try {
                        prefs.edit().putBoolean("showDismissNotify",true).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (billingResult.getResponseCode() == 0) {
                // An OK update marks pending again, so a cancel after a success still writes the
                // notify flag.
                purchasePending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a fresh client and, if setup returns OK, starts the price query and then the
     * owned-purchase refresh for type. The callback is never called if setup fails, the sku is
     * blank, the client is not ready or the query fails.
     */
    public void fetchPrice(Context context, String type, String sku, PriceCallback callback) {
        Log.e("newCheckPremium", " get price called ");
            billingClient = com.android.billingclient.api.BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                    try {
                        // Each step has its own try, so a throw from the price query does not stop
                        // the refresh.
                        if (billingResult.getResponseCode() == 0) {
                            try {
                                fetchPurchaseDetails(sku, callback,type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                refreshPurchases(context, type,billingClient);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {

                }
            });
    }

    /**
     * Queries one in-app product by id and reports its price once per returned product. Returns
     * silently on a blank sku or a client that is not ready; a null sku throws inside the try and
     * is only printed.
     */
    public void fetchPurchaseDetails(String sku, PriceCallback callback, String type) {
        Log.e("newCheckPremium", " get purchase details called ");
        try {
            if (!sku.trim().isEmpty()) {
                if (billingClient.isReady()) {
                            com.google.common.collect.ImmutableList products =
                                    com.google.common.collect.ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType("inapp").build());
                            QueryProductDetailsParams queryProductDetailsParams =
                                    QueryProductDetailsParams.newBuilder()
                                            .setProductList(products)
                                            .build();
                            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                                    new com.android.billingclient.api.ProductDetailsResponseListener() {
                                        public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult,
                                                                             List<ProductDetails> productDetailsList) {
                                            try {
                                                if (billingResult.getResponseCode() == 0) {
                                                    // The callback runs once for each returned product,
                                                    // not once per query.
                                                    for (ProductDetails productDetails : productDetailsList) {
                                                        // Stays empty when type is neither removeAds nor
                                                        // assistant or the product has no one-time offer;
                                                        // the callback then receives an empty string.
                                                        String priceMicros = "";
                                                        try {
                                                            if (type != null && type.trim().equals("removeAds")) {
                                                                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                                    // priceMicros receives the display price with its
                                                                    // currency. The micros value is stored separately: a
                                                                    // price of 2.99 is 2990000 micros and is saved as
                                                                    // the string "2990000".
                                                                    priceMicros = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                                    Log.d("billingthdarad", type + " ,price: " + priceMicros);
                                                                    Log.d("billingthdarad", type + " ,macro price: " + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                                                    // Two separate edits, each applied asynchronously,
                                                                    // so a reader may briefly see one price key updated
                                                                    // without the other.
                                                                    prefs.edit().putString("removeAdsPrice", priceMicros).apply();
                                                                    prefs.edit().putString("removeAdsMacroPrice", "" + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()).apply();
                                                                }
                                                            } else if (type != null && type.trim().equals("assistant")) {
                                                                if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                                    priceMicros = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                                    Log.d("billingassistant", type + " ,price: " + priceMicros);
                                                                    Log.d("billingassistant", type + " ,macro price: " + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                                                    prefs.edit().putString("assistantPrice", priceMicros).apply();
                                                                    prefs.edit().putString("assistantMacroPrice", "" + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()).apply();
                                                                }
                                                            }

                                                        } catch (Exception e) {
                                                            // After a failure here the callback below still
                                                            // runs, with whatever priceMicros held at that
                                                            // point.
                                                            Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                                            e.printStackTrace();
                                                        }
                                                        callback.onPriceReceived(priceMicros);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                            );
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies one purchase for iapName. Only state 1 does real work: it acknowledges if needed,
     * sets that product's flags, logs analytics events and may show a one-time dialog. Every state
     * ends with a single debug log.
     */
    void handlePurchase(Purchase purchase, String iapName) {
        for (int i = 0; i < purchase.getProducts().size(); i++) {
            Log.e("newCheckPremium", " onQueryPurchasesResponse purchase.getOrderId(): " + purchase.getProducts().get(i));
        }
        if (iapName.trim().equals("removeAds")) {
        } else if (iapName.trim().equals("assistant")) {
        }
        String strt;
        String stt;

        // 1: purchased, 2: pending
        if (purchase.getPurchaseState() == 1) {
            // The response only goes to the log, so a failed acknowledgement leaves the flags set
            // below unchanged.
            acknowledgeListener = new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {
                    Log.d("itempurchased", billingResult + "");
                    Log.d("onAcknowledge", billingResult.getDebugMessage() + "");
                }
            };
            // Play Billing refunds purchases that stay unacknowledged for three days, so each
            // purchased item not yet acknowledged is acknowledged here.
            if (!purchase.isAcknowledged()) {
                com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                        com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Uses the billingClient field, which may be a newer client than the one that
                // reported this purchase.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        acknowledgeListener);
            }
            if (iapName.trim().equals("removeAds")) {
                // The flags are written right away, without waiting for the acknowledgement
                // result.
                prefs.edit().putBoolean("removeAdsPurchased", true).apply();
                prefs.edit().putBoolean("showAds", false).apply();

                try {
                    if (context!=null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("lang", "en"));
                        bundle.putString("PremiumBuyFrom", "removeAdsCard");
                        bundle.putString("currency", prefs.getString("currencyCode", ""));
                        bundle.putString("transaction_id", purchase.getOrderId());
                        FirebaseAnalytics.getInstance(context).logEvent("removeAdsPurchased", bundle);
                        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
                        // The event name carries the total_appload count; with a count of 3 it is
                        // "removeAdsBuyCount_3", and with no stored count it is
                        // "removeAdsBuyCount_1".
                        FirebaseAnalytics.getInstance(context).logEvent("removeAdsBuyCount_" + prefs.getInt("total_appload", 1), bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // While appOpened is false, the popup flag is set up front and the dialog is
                // suppressed. The dialog therefore appears only after appOpened is true, and at
                // most once.
                if (!prefs.getBoolean("appOpened",false)) {
                    Log.d("IAPtype", "app not opened ");
                    prefs.edit().putBoolean("adsFinishPopupShown",true).apply();
                }
                else {
                    Log.d("IAPtype", "app already opened ");
                }
                try {
                    // refreshPurchases sends already-owned purchases through here on every
                    // refresh; this flag keeps those repeats from showing the dialog again.
                    if (!prefs.getBoolean("adsFinishPopupShown", false)) {
                        if (activity != null) {
                            // Billing listener callbacks need not run on the main thread, and
                            // dialogs must be built on it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        // The screen width in pixels is passed to the dialog.
                                        int d = metrics.widthPixels;

                                        Dialog dialog = new AdsFinishPopup(context, activity, d, dismissListener, premiumCallback);
                                        dialog.create();
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        // Written only after show() returns. If anything above
                                        // throws, the flag stays false and the dismiss callback
                                        // runs instead.
                                        prefs.edit().putBoolean("adsFinishPopupShown", true).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (dismissListener != null) {
                                            dismissListener.onDismiss();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.d("alerterror", "purchasedjson alert error: " + e.getMessage());
                    e.printStackTrace();
                }

            } else if (iapName.trim().equals("assistant")) {
                // Sets the assistant premium flag before the acknowledgement result is known.
                prefs.edit().putBoolean("assistantNewPremium", true).apply();
                try {
                    if (context!=null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("lang", "en"));
                        bundle.putString("PremiumBuyFrom", "assistantPremiumCard");
                        bundle.putString("currency", prefs.getString("currencyCode", ""));
                        bundle.putString("transaction_id", purchase.getOrderId());
                        FirebaseAnalytics.getInstance(context).logEvent("assistantPurchased", bundle);
                        FirebaseAnalytics.getInstance(context).logEvent("purchase", bundle);
                        // Same counting scheme as the remove-ads events: for example,
                        // "assistantBuyCount_1" when total_appload is unset.
                        FirebaseAnalytics.getInstance(context).logEvent("assistantBuyCount_" + prefs.getInt("total_appload", 1), bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!prefs.getBoolean("appOpened", false)) {
                    Log.d("IAPtype", "app not opened ");
                    // Same gating as the remove-ads popup: while appOpened is false, the flag is
                    // set and the dialog is skipped.
                    prefs.edit().putBoolean("assistantPopupShown", true).apply();
                } else {
                    Log.d("IAPtype", "app already opened ");
                }

                try {
                    if (!prefs.getBoolean("assistantPopupShown", false)) {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        DisplayMetrics metrics = new DisplayMetrics();
                                        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                        int d = metrics.widthPixels;

                                        // The dialog gets only the assistant callback. Unlike the
                                        // remove-ads branch, a failure here calls no callback.
                                        Dialog dialog =new AssistantPopupDialog(context, activity, d, assistantCallback);
                                        dialog.create();
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        prefs.edit().putBoolean("assistantPopupShown", true).apply();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.d("alerterror", "purchasedjson alert error: " + e.getMessage());
                    e.printStackTrace();
                }

            } else {

                if (iapName.trim().equals("removeAds")) {
                    Log.d("removeAds", "in remove ads");
                } else if (iapName.trim().equals("assistant")) {
                    Log.d("assistant", "in remove ads");
                } else {
                    // For any iapName other than the two products, marks the app as opened and
                    // restarts at SplashScreen in a new task with the stack cleared, then finishes
                    // the current activity.
                    prefs.edit().putBoolean("appOpened", true).apply();
                    Log.d("appppurchased", "yes it is after " + prefs.getBoolean("appOpened", false));

                    if (context != null) {
                        Intent i = new Intent(context, SplashScreen.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                        activity.finish();
                    }
                }
            }
            // strt and stt become the tag and message of the single debug log below, one pair per
            // purchase state.
            strt = "purchased";
            stt = "success";
        } else if (purchase.getPurchaseState() == 2) {
            strt = "monthlySubedaab";
            stt = "onemonth ";
        } else {
            strt = "purchasedListepmty";
            stt = "else ";

        }

        Log.d(strt, stt);
    }

    /**
     * Looks up sku as an in-app product and opens the Play purchase sheet on activity. Nothing
     * happens if the client is not ready, the lookup fails or no returned id equals sku.
     */
    public void launchPurchaseFlow(String sku, String iapName) {
        try {
            // Cleared before launch, so only a cancel reported after this launch can set the flag
            // again.
            prefs.edit().putBoolean("showDismissNotify",false).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
                    if (billingClient.isReady()) {
                        com.google.common.collect.ImmutableList productList =
                                com.google.common.collect.ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType("inapp").build());
                        QueryProductDetailsParams queryProductDetailsParams =
                                QueryProductDetailsParams.newBuilder()
                                        .setProductList(productList)
                                        .build();
                        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                                new com.android.billingclient.api.ProductDetailsResponseListener() {
                                    public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult,
                                                                         List<ProductDetails> productDetailsList) {
                                        try {
                                            if (billingResult.getResponseCode() == 0) {
                                                for (ProductDetails productDetails : productDetailsList) {
                                                    if (productDetails != null) {
                                                        String productId = productDetails.getProductId();
                                                        com.google.common.collect.ImmutableList productDetailsParamsList;
                                                        // lifetime, removeAds and assistant each build
                                                        // parameters from the product details alone. Any
                                                        // other iapName is treated like a subscription and
                                                        // passes the first offer's token, or an empty token
                                                        // when there are no subscription offers.
                                                        if (iapName != null && iapName.trim().equals("lifetime"))
                                                            productDetailsParamsList =
                                                                    com.google.common.collect.ImmutableList.of(
                                                                            com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                    .setProductDetails(productDetails)
                                                                                    .build());
                                                        else if (iapName != null && iapName.trim().equals("removeAds"))
                                                            productDetailsParamsList =
                                                                    com.google.common.collect.ImmutableList.of(
                                                                            com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                    .setProductDetails(productDetails)
                                                                                    .build());
                                                        else if (iapName != null && iapName.trim().equals("assistant"))
                                                            productDetailsParamsList =
                                                                    com.google.common.collect.ImmutableList.of(
                                                                            com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                    .setProductDetails(productDetails)
                                                                                    .build());
                                                        else {
                                                            String selectedOfferToken = "";
                                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                                selectedOfferToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                                            }
                                                            productDetailsParamsList =
                                                                    com.google.common.collect.ImmutableList.of(
                                                                            com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                                    .setProductDetails(productDetails)
                                                                                    .setOfferToken(selectedOfferToken)
                                                                                    .build());
                                                        }
                                                        // The sheet opens only for a product whose id equals
                                                        // sku exactly, and only when an activity is set.
                                                        if (sku.equals(productId)) {
                                                            if (activity != null) {
                                                                com.android.billingclient.api.BillingFlowParams billingFlowParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
                                                                        .setProductDetailsParamsList(productDetailsParamsList)
                                                                        .build();
                                                                billingClient.launchBillingFlow(activity, billingFlowParams);
                                                            }
                                                            try {
                                                                // Set once the matching product is found, even when
                                                                // no activity was available to open the sheet.
                                                                if (!prefs.getBoolean("NotBuyLastPageIntro", false)) {
                                                                    prefs.edit().putBoolean("NotBuyLastPageIntro", true).apply();

                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                        );
                    }
                   } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Re-reads owned in-app purchases on the given client and passes matching ones to
     * handlePurchase, which repeats the acknowledge check, the flag writes and the analytics
     * events on every refresh. Only removeAds and assistant have a branch; any other iapName only
     * logs. The first log reads prefs outside the try, so a null prefs throws to the caller.
     */
    public void refreshPurchases(Context context, String iapName, com.android.billingclient.api.BillingClient billingClient) {
        Log.d("nomoresubscirption", "iapname: " + iapName + " , "
                + prefs.getBoolean("purchased", false)
                + " " + prefs.getBoolean("monthlySubscribed", false)
                + " " + prefs.getBoolean("sixMonthSubscribed", false)
                + " " + prefs.getBoolean("ConsumablePremiumFullApp", false));
        Log.e("newCheckPremium", " refresh purchase list called ");
        try {
                        if (iapName != null && iapName.trim().equals("removeAds")) {
                            QueryPurchasesParams purchasesQueryParams =
                                    QueryPurchasesParams.newBuilder()
                                            .setProductType("inapp")
                                            .build();

                            PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(
                                        com.android.billingclient.api.BillingResult billingResult,
                                        List<com.android.billingclient.api.Purchase> purchases) {
                                    try {
                                        // -1: service disconnected, the empty list is not trusted then
                                        if (purchases.isEmpty() && billingResult.getResponseCode() != -1) {
                                            prefs.edit().putBoolean("removeAdsPurchased", false).apply();
                                        }
                                        Log.d("removeAds", "purchase size: " + purchases.size());
                                        Log.d("removeAds", "removeAdsPurchased size: " + purchases.size()+" ,response code: "+billingResult.getResponseCode());
                                        for (Purchase purchase : purchases) {
                                            // Matches against the context parameter's resource
                                            // string, not the context field.
                                            if (purchase.getProducts().get(0).contains(context.getString(R.string.remove_ads_sku)))
                                                handlePurchase(purchase, "removeAds");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // Queries the client passed in, while handlePurchase acknowledges
                            // through the field.
                            billingClient.queryPurchasesAsync(purchasesQueryParams, purchasesResponseListener);
                        } else if (iapName != null && iapName.trim().equals("assistant")) {

                            QueryPurchasesParams purchasesQueryParams =
                                    QueryPurchasesParams.newBuilder()
                                            .setProductType("inapp")
                                            .build();

                            PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(
                                        com.android.billingclient.api.BillingResult billingResult,
                                        List<com.android.billingclient.api.Purchase> purchases) {
                                    try {
                                        // No flag is cleared here, so assistantNewPremium stays
                                        // true even when the list comes back empty.
                                        for (Purchase purchase : purchases) {
                                            if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_assistant_sku)))
                                                handlePurchase(purchase, "assistant");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            billingClient.queryPurchasesAsync(purchasesQueryParams, purchasesResponseListener);
                        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
