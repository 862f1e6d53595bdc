/*
 * Wraps the Play Billing client to show prices and sell one lifetime in-app product and two
 * subscriptions (monthly and six-month), keeping the resulting premium state as boolean flags in
 * the app's SharedPreferences. Each connect method builds a fresh BillingClient with this object
 * as its purchase listener. Once setup reports OK, it either fetches formatted prices for a
 * PriceCallback or launches the purchase flow, and in both cases re-reads owned purchases. New
 * purchases arrive in onPurchasesUpdated and stored ones through queryExistingPurchases; both
 * route matching purchases into handlePurchase with a kind string ("premiumIAP", "monthly",
 * "sixmonth"). handlePurchase acknowledges the purchase, sets flags, logs Firebase Analytics
 * events and then shows a restart dialog or reopens MainActivity, while nearly every step catches
 * and prints its own exceptions so one failure stops only that step.
 */
package com.garrivia.chickenfree.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;
import com.garrivia.chickenfree.Activities.MainActivity;

import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * Implements PurchasesUpdatedListener so that one instance receives purchase results from every
 * BillingClient it builds; all methods share the billingClient field and the prefs file.
 */
public class BillingManager implements PurchasesUpdatedListener
{
    /**
     * Used for string resources, SharedPreferences, Firebase Analytics and starting activities;
     * the restart dialog in handlePurchase also casts it to Activity, so that step only works when
     * it is an Activity.
     */
    Context context;

    /**
     * The host screen: it receives the billing flow, is finished after a purchase and, on a user
     * cancel, is cast to OnBoardingMainActivity to drive its web view.
     */
    Activity activity;
    /**
     * Preferences file named after the package, holding every premium flag, price value and
     * analytics source this class reads and writes. Writes use apply(), which updates the
     * in-memory values at once, so a later read in the same method already sees the new value.
     */
    SharedPreferences prefs;

    /**
     * Set true when a connection is ready for a purchase or an update reports OK. The user-cancel
     * path acts only while it is true and then resets it, so a second cancel without an OK or a
     * new connection in between skips the cleanup.
     */
    boolean purchaseInProgress;
    /**
     * Starts at 1 and grows by one on each onPurchasesUpdated call, whatever the result code.
     */
    int updateCount;

    /**
     * Only stores the collaborators; no billing connection exists until connectAndPurchase or
     * connectAndFetchPrice runs, and billingClient stays null until then.
     */
    public BillingManager(Context c, Activity a) {
        context = c;
        activity = a;
        prefs = c.getSharedPreferences(c.getPackageName(),
                Context.MODE_PRIVATE);
        purchaseInProgress=false;
        updateCount=1;
    }



    /**
     * Rebuilt on every acknowledgement attempt in handlePurchase; its callback only logs the
     * result.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;

    /**
     * Connects and, once ready, buys a product. The second argument is used as the store product
     * ID and the third as the kind: launchPurchaseFlow compares iapName with "lifetime", and
     * queryExistingPurchases receives iapName as its kind. For example, (ctx, id, "lifetime")
     * looks up id as a one-time in-app product and re-checks owned in-app purchases.
     */
    public void connectAndPurchase(Context context, String iapType, String iapName)
    {
        try
        {
            // Each call replaces billingClient with a new client without ending the previous one.
            // The library requires pending-purchase support to be enabled on the builder, and this
            // instance becomes the listener for its purchase updates.
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases().setListener(BillingManager.this).build();

            // The connection is asynchronous, so nothing happens until setup finishes; a
            // disconnect is ignored and the service is not reconnected here.
            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingServiceDisconnected() {

                                }

                                @Override
                                public void onBillingSetupFinished(BillingResult billingResult) {
                                    try
                                    {
                                        // Code 0 is BillingResponseCode.OK; any other setup result
                                        // drops the purchase without a message.
                                        if (billingResult.getResponseCode() == 0)
                                        {
                                            // Marks a purchase as under way so that a later
                                            // USER_CANCELED result in onPurchasesUpdated runs its
                                            // cleanup.
                                            purchaseInProgress = true;

                                            try
                                            {
                                                // Both calls only start asynchronous queries, so the
                                                // stored-purchase check and the product lookup for
                                                // the flow can finish in either order; each runs
                                                // handlePurchase or the billing screen from its own
                                                // callback.
                                                queryExistingPurchases(context, iapName, billingClient);
                                                launchPurchaseFlow(iapType, iapName);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        // Anything thrown outside the inner try is rethrown as a
                                        // RuntimeException from the library callback rather than
                                        // printed like the other failures.
                                        throw new RuntimeException(ex);
                                    }
                                }
                            });


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * The client most recently built by a connect method. fetchPriceInfo, launchPurchaseFlow and
     * the acknowledgement in handlePurchase all use this field, so a later connect call redirects
     * them to the newer client.
     */
    private BillingClient billingClient;


    /**
     * Receives the results of purchase flows from every client built here. Matching purchases are
     * handled first; then the result code selects either the cancel path (1, USER_CANCELED) or
     * marking a purchase in progress (0, OK).
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        try
        {
            // A null list skips the product matching, but the result code is still examined below.
            if (list != null)
            {
                for (Purchase purchase : list)
                {
                    // Only the first product ID of each purchase is checked, by substring, against
                    // the string resources. The three checks are independent ifs, so an ID
                    // containing more than one resource string reaches handlePurchase once per
                    // match. A purchase with no products throws here, and the outer catch then
                    // skips the result-code handling below.
                    if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sku)))
                    {
                        handlePurchase(purchase,"premiumIAP");
                    }

                        if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_monthly))) {
                        handlePurchase(purchase,"monthly");

                    } if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_sixmonth))) {
                    try {
                        handlePurchase(purchase, "sixmonth");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

            try {
                // Counted before the result code is checked, so cancels, errors and successes all
                // raise it.
                updateCount=updateCount+1;
                // Response code 1 is USER_CANCELED: the user closed the billing screen without
                // buying.
                if (billingResult.getResponseCode() == 1) {
                    try {
                        // Records the cancel with the stored language (default "en"), the package
                        // name and the stored PremiumBuyFrom source (default
                        // "onBoardingPageFirstOpen").
                        Bundle bundle = new Bundle();
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                context.getPackageName(), Context.MODE_PRIVATE);
                        bundle.putString("language", sharedPreferences.getString("lang", "en"));
                        bundle.putString("app_id", context.getPackageName());
                        bundle.putString("PremiumBuyFrom",
                                prefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                        FirebaseAnalytics.getInstance(context).logEvent("UserCanceledPremium", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the first cancel after a purchase started does the cleanup. The flag is
                    // cleared before anything else, so a failure in the steps below cannot make
                    // them repeat on the next cancel.
                    if (purchaseInProgress) {
                        purchaseInProgress = false;
                        try {
                            // Stores that the billing screen was dismissed; launchPurchaseFlow
                            // sets it back to false before each flow.
                            prefs.edit().putBoolean("showDismissNotify", true).apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try
                        {
                            // premiumFromSettings defaults to true, so when the key was never
                            // written the onboarding web view is sent back. The cast needs the
                            // host activity to be an OnBoardingMainActivity; with any other
                            // activity it throws, and the catch below skips the step.
                            if (prefs.getBoolean("premiumFromSettings", true)) {
                                OnBoardingMainActivity onBoardingMainActivity = ((OnBoardingMainActivity) activity);

                                // Runs the page's handleSkip('back') function in the onboarding
                                // web view.
                                onBoardingMainActivity.webView.loadUrl("javascript:handleSkip('back')");

                                // Marks the app as opened; handlePurchase reads this flag to
                                // choose between its restart dialog and reopening MainActivity.
                                prefs.edit().putBoolean("appOpened", true).apply();

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else if (billingResult.getResponseCode() == 0) {
                    // An OK update marks a purchase as in progress again, so a following cancel
                    // still runs the cleanup.
                    purchaseInProgress = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Connects and, once ready, fetches the display price of one product and re-reads owned
     * purchases of its kind. Here productType is the kind ("lifetime", "sixmonthIntro", "monthly",
     * "6month") and productId the store ID, the reverse of the argument roles in
     * connectAndPurchase.
     */
    public void connectAndFetchPrice(Context context, String productType, final String productId, final PriceCallback callback)
    {
        try
        {
            final String iapType= productType;
            final String iapName = productId;
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases().setListener(BillingManager.this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingServiceDisconnected() {

                                }

                                @Override
                                public void onBillingSetupFinished(BillingResult billingResult) {
                                    try
                                    {
                                        // Unlike connectAndPurchase, this path leaves
                                        // purchaseInProgress unchanged.
                                        if (billingResult.getResponseCode() == 0)
                                        {
                                            try
                                            {
                                                // The price query and the purchase query start back
                                                // to back and answer independently, so the callback
                                                // may fire before or after any owned purchase is
                                                // handled.
                                                fetchPriceInfo(iapName, callback,iapType);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }

                                            try
                                            {
                                                // Every kind other than "lifetime" and "6month",
                                                // including "monthly" and "sixmonthIntro", queries
                                                // subscriptions and checks them against the monthly
                                                // product.
                                                queryExistingPurchases(context, productType, billingClient);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }


                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        throw new RuntimeException(ex);
                                    }
                                }
                            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Receives the encoded price string built in fetchPriceInfo. It is called once per product
     * returned, with an empty string when the kind is not recognised or the price could not be
     * read.
     */
    public interface PriceCallback {

        void onPriceReceived(String price);



    }





    /**
     * Queries one product and encodes its price for the callback, also storing a currency code and
     * numeric value for later analytics. The callback is never called when the trimmed ID is
     * empty, the client is not ready or the query fails; a null iapName or a null billingClient
     * throws, and the error is printed.
     */
    public void fetchPriceInfo(String iapName, PriceCallback callback,String iapType)
    {
        try {

            if (!iapName.trim().isEmpty() && billingClient.isReady()) {

                ImmutableList<QueryProductDetailsParams.Product> productList;

                // Only "lifetime" is treated as a one-time in-app product; every other kind,
                // including null, is looked up as a subscription.
                if (iapType != null && iapType.trim().equals("lifetime")) {
                    productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(iapName)
                                    .setProductType("inapp")
                                    .build());
                } else {
                    productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(iapName)
                                    .setProductType("subs")
                                    .build());
                }

                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                // Asynchronous: the listener runs with the query result after fetchPriceInfo has
                // returned.
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailslist) {
                        try {
                            // On any non-OK result the callback is not called at all, so a caller
                            // waiting for a price gets nothing.
                            if (billingResult.getResponseCode() == 0) {
                                for (ProductDetails productDetails : productDetailslist) {
                                    // Reset for each product, so unknown kinds and failed reads
                                    // deliver an empty string rather than a previous price.
                                    String price = "";

                                    if (iapType != null && iapType.trim().equals("lifetime")) {
                                        try {
                                            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                                // Format is the formatted price, "||", then the
                                                // amount in micros; for example, a price shown as
                                                // $4.99 with 4990000 micros gives "$4.99||4990000".
                                                // No currency value is stored for this kind.
                                                price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + "||" + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                            }
                                        } catch (Exception lifetimePriceError) {
                                            Log.d("billingthdarad", "lifetime crash: " + lifetimePriceError.getMessage());
                                            lifetimePriceError.printStackTrace();
                                        }
                                    } else if (iapType != null && iapType.trim().equals("sixmonthIntro")) {
                                        try {
                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                // With more than one subscription offer, the second
                                                // offer (index 1) supplies the shown price;
                                                // otherwise the first offer does. Only the first
                                                // pricing phase of the chosen offer is read, and the
                                                // monthly and 6month branches below choose the same
                                                // way.
                                                if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                    // Colon-separated fields: formatted price, micros,
                                                    // then the billing period of the first phase of
                                                    // offer 0, even when the price came from offer 1.
                                                    // For example: "$1.99:1990000:P6M".
                                                    price = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + ":"
                                                            + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + ":"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                    prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                    // The cast to float happens before the division, so
                                                    // 1990000 micros becomes 1.99. The result goes under
                                                    // introCurrencyValue, and currencyCode is
                                                    // overwritten on every successful fetch.
                                                    prefs.edit().putFloat("introCurrencyValue", (float) productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000).apply();
                                                } else {
                                                    price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + ":"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + ":"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                    prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                    prefs.edit().putFloat("introCurrencyValue", (float) productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000).apply();
                                                }
                                            }
                                        } catch (Exception introTwoOptionError) {
                                            Log.d("billingthdarad", "intro crash: " + introTwoOptionError.getMessage());
                                            introTwoOptionError.printStackTrace();
                                        }
                                    } else if (iapType != null && iapType.trim().equals("monthly")) {
                                        try {
                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                    // The monthly format separates fields with "b;b" and
                                                    // "c;c": formatted price, micros, then the billing
                                                    // period of the same offer, for example
                                                    // "$2.99b;b2990000c;cP1M".
                                                    price = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "b;b"
                                                            + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c"
                                                            + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                    prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                    // Stored as a float, so 2990000 micros gives 2.99.
                                                    // handlePurchase sends this as the analytics VALUE
                                                    // for monthly purchases.
                                                    prefs.edit().putFloat("monthlyCurrencyValue", (float) productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000).apply();
                                                } else {
                                                    price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "b;b"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                    prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                    prefs.edit().putFloat("monthlyCurrencyValue", (float) productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000).apply();
                                                }
                                            }
                                        } catch (Exception monthlyPriceError) {
                                            Log.d("billingthdarad", "monthly crash: " + monthlyPriceError.getMessage());
                                            monthlyPriceError.printStackTrace();
                                        }
                                    } else if (iapType != null && iapType.trim().equals("6month")) {
                                        try {
                                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                                if (productDetails.getSubscriptionOfferDetails().size() > 1) {
                                                    // With several offers, the six-month format has four
                                                    // fields: price, micros and billing period of offer
                                                    // 1, then the billing period of offer 0, for example
                                                    // "$9.99b;b9990000c;cP6Mc;cP6M".
                                                    price = productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "b;b"
                                                            + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c"
                                                            + productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + "c;c"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod();
                                                    prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                    // The six-month branch writes monthlyCurrencyValue,
                                                    // the same key as the monthly branch, so the key
                                                    // holds whichever of the two prices was fetched
                                                    // last.
                                                    prefs.edit().putFloat("monthlyCurrencyValue", (float) productDetails.getSubscriptionOfferDetails().get(1).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000).apply();
                                                } else {
                                                    // With a single offer the string has three fields
                                                    // followed by a trailing "c;c" separator, for
                                                    // example "$9.99b;b9990000c;cP6Mc;c".
                                                    price = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "b;b"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "c;c"
                                                            + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod() + "c;c";
                                                    prefs.edit().putString("currencyCode", productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()).apply();
                                                    prefs.edit().putFloat("monthlyCurrencyValue", (float) productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1000000).apply();
                                                }
                                            }
                                        } catch (Exception sixMonthPriceError) {
                                            Log.d("billingthdarad", "6month crash: " + sixMonthPriceError.getMessage());
                                            sixMonthPriceError.printStackTrace();
                                        }
                                    }

                                    // Runs once per returned product even if a branch failed,
                                    // since every branch catches its own errors; the string stays
                                    // empty when the failure came while building it.
                                    callback.onPriceReceived(price);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Applies one purchase of the given kind. It runs only while none of purchased,
     * monthlySubscribed and sixMonthSubscribed is true, so once any of them is stored every later
     * call, from any source, does nothing. A PURCHASED state is acknowledged, sets flags, logs
     * analytics and then shows a restart dialog (app not yet opened) or relaunches MainActivity;
     * PENDING and other states only write flags false.
     */
    void handlePurchase(Purchase purchases,String orderBy)
    {
        try
        {

            // Handle the purchase only while no premium state is stored yet
            if (!prefs.getBoolean("purchased",false) &&
                    !prefs.getBoolean("monthlySubscribed",false) &&
                    !prefs.getBoolean("sixMonthSubscribed",false)) {

                // State 1 is Purchase.PurchaseState.PURCHASED; 2, handled further down, is
                // PENDING.
                if (purchases.getPurchaseState() == 1) {


                        Log.d("itsactuallyhere","yes it is finally "+ !prefs.getBoolean("purchased",false));



                        // The listener only logs, and the flags below are written without waiting
                        // for the acknowledgement to succeed.
                        acknowledgeListener = new AcknowledgePurchaseResponseListener(){
                                                @Override
                                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                     Log.d("itempurchased",""+billingResult);
                                                     }
                                                     };
                                                     // Acknowledges through the billingClient field, not
                                                     // through any client passed to
                                                     // queryExistingPurchases; a purchase that is already
                                                     // acknowledged is skipped.
                                                     if (!purchases.isAcknowledged()){
     AcknowledgePurchaseParams acknowledgePurchaseParams =
                     AcknowledgePurchaseParams.newBuilder()
                     .setPurchaseToken(purchases.getPurchaseToken())
                     .build();
    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
    }

                    if (orderBy != null && orderBy.trim().equals("premiumIAP")) {

                        // Written with apply(), so the read-back in the old-user check below
                        // already sees true.
                        prefs.edit().putBoolean("purchased",true).apply();



                        try
                        {
                            FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(context);
                            Bundle params = new Bundle();



                            // currencyCode comes from the latest fetchPriceInfo run and is empty
                            // if prices were never fetched; no VALUE parameter is sent for the
                            // lifetime product.
                            params.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchases.getOrderId());
                            params.putString("PremiumBuyFrom",
                                    prefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
                            // Also logs an event named after the PremiumBuyFrom source itself,
                            // then one whose name ends in the stored total_appload count, such as
                            // "LifeTimeBuyAppload_3" when total_appload is 3 (or "_1" when it is
                            // unset).
                            firebaseAnalytics.logEvent(prefs.getString("PremiumBuyFrom",
                                    "onBoardingPageFirstOpen"), params);
                            firebaseAnalytics.logEvent(
                                    "LifeTimeBuyAppload_" +
                                            prefs.getInt("total_appload", 1), params);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            // purchase was made
                            if (prefs.getBoolean("makeOldUserPurchaseCheck", true))
                            {
                                prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();

                                // purchased was set just above, so this all-false test fails and
                                // the else branch runs, setting assistantNewPremium.
                                // makeOldUserPurchaseCheck is cleared first, so the block runs at
                                // most once across all purchases.
                                if (!prefs.getBoolean("purchased", false)
                                        && !prefs.getBoolean("monthlySubscribed", false)
                                        && !prefs.getBoolean("sixMonthSubscribed", false)
                                        && !prefs.getBoolean("ConsumablePremiumFullApp", false))
                                {
                                    prefs.edit().putBoolean("newAssistantParameter", true).apply();
                                }
                                else
                                {
                                    prefs.edit().putBoolean("assistantNewPremium", true).apply();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                    {
                        // Every kind other than premiumIAP first clears both subscription flags;
                        // the monthly or six-month branch below then sets its own flag again.
                        Log.d("purchased","one");
                        prefs.edit().putBoolean("monthlySubscribed",false).apply();
                        prefs.edit().putBoolean("sixMonthSubscribed",false).apply();
                    }

                    // Stays true only for premiumIAP or an unrecognised kind; in those cases both
                    // subscription flags are cleared after the branches.
                    boolean resetSubscriber = true;

                    if (orderBy != null && orderBy.trim().equals("monthly")) {
                        resetSubscriber = false;

                        prefs.edit().putBoolean("monthlySubscribed",true).apply();

                        try
                        {
                            FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(context);
                            Bundle params = new Bundle();

                            params.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchases.getOrderId());
                            // VALUE is the float stored by fetchPriceInfo under
                            // monthlyCurrencyValue, or 0 when no price was fetched.
                            params.putFloat(FirebaseAnalytics.Param.VALUE, prefs.getFloat("monthlyCurrencyValue", 0));
                            params.putString("PremiumBuyFrom",
                                    prefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
                            firebaseAnalytics.logEvent(prefs.getString("PremiumBuyFrom",
                                    "onBoardingPageFirstOpen"), params);
                            firebaseAnalytics.logEvent(
                                    "MonthlyBuyAppload_" +
                                            prefs.getInt("total_appload", 1), params);

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }





                        try
                        {
                            // purchase was made
                            if (prefs.getBoolean("makeOldUserPurchaseCheck", true))
                            {
                                prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();

                                // The same old-user check as in the lifetime branch;
                                // monthlySubscribed was just set, so this one also ends with
                                // assistantNewPremium.
                                if (!prefs.getBoolean("purchased", false)
                                        && !prefs.getBoolean("monthlySubscribed", false)
                                        && !prefs.getBoolean("sixMonthSubscribed", false)
                                        && !prefs.getBoolean("ConsumablePremiumFullApp", false))
                                {
                                    prefs.edit().putBoolean("newAssistantParameter", true).apply();
                                }
                                else
                                {
                                    prefs.edit().putBoolean("assistantNewPremium", true).apply();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }

                    if (orderBy != null && orderBy.trim().equals("sixmonth")) {
                        resetSubscriber = false;

                        prefs.edit().putBoolean("sixMonthSubscribed",true).apply();

                        try
                        {
                            FirebaseAnalytics firebaseAnalytics=FirebaseAnalytics.getInstance(context);
                            Bundle params = new Bundle();

                            params.putString(FirebaseAnalytics.Param.CURRENCY, prefs.getString("currencyCode", ""));
                            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchases.getOrderId());
                            // Reads sixMonthCurrencyValue, which is 0 when the key is absent.
                            params.putFloat(FirebaseAnalytics.Param.VALUE, prefs.getFloat("sixMonthCurrencyValue", 0));
                            params.putString("PremiumBuyFrom",
                                    prefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
                            firebaseAnalytics.logEvent(prefs.getString("PremiumBuyFrom",
                                    "onBoardingPageFirstOpen"), params);

                            firebaseAnalytics.logEvent(
                                    "SixMonthBuyAppload_" +
                                            prefs.getInt("total_appload", 1), params);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }



                        try
                        {
                            if (prefs.getBoolean("makeOldUserPurchaseCheck", true))
                            {
                                prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();

                                if (!prefs.getBoolean("purchased", false)
                                        && !prefs.getBoolean("monthlySubscribed", false)
                                        && !prefs.getBoolean("sixMonthSubscribed", false)
                                        && !prefs.getBoolean("ConsumablePremiumFullApp", false))
                                {
                                    prefs.edit().putBoolean("newAssistantParameter", true).apply();
                                }
                                else
                                {
                                    prefs.edit().putBoolean("assistantNewPremium", true).apply();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }

                    // For premiumIAP this leaves a lifetime owner with only purchased set and both
                    // subscription flags false.
                    if (resetSubscriber) {
                        Log.d("purchased","two");
                        prefs.edit().putBoolean("sixMonthSubscribed",false).apply();
                        prefs.edit().putBoolean("monthlySubscribed",false).apply();
                    }


                    // A general purchase event with language and source, logged for every
                    // purchased kind.
                    try
                    {
                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

                        Bundle params = new Bundle();
                        params.putString("language", prefs.getString("lang", "en"));
                        params.putString("PremiumBuyFrom",
                                prefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                        firebaseAnalytics.logEvent("premiumpurchased", params);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }



                    // Logs UserCanceledPremium with the same parameters as the cancel path in
                    // onPurchasesUpdated, here after a completed purchase.
                    try {
                        Bundle bundle = new Bundle();
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                context.getPackageName(), Context.MODE_PRIVATE);
                        bundle.putString("language", sharedPreferences.getString("lang", "en"));
                        bundle.putString("app_id", context.getPackageName());
                        bundle.putString("PremiumBuyFrom",
                                prefs.getString("PremiumBuyFrom", "onBoardingPageFirstOpen"));
                        FirebaseAnalytics.getInstance(context).logEvent("UserCanceledPremium", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // While appOpened is false, the user gets a blocking dialog instead of going
                    // straight to MainActivity. The flag is set true first, so any later purchase
                    // handled here takes the relaunch branch.
                    if (!prefs.getBoolean("appOpened",false))
                    {
                        prefs.edit().putBoolean("appOpened", true).apply();

                        try
                        {
                            // Showing the dialog needs an Activity context; with another context
                            // the show fails and the error is printed, and appOpened stays true.
                            new AlertDialog.Builder(context)
                                    .setTitle("Premium User")
                                    .setMessage("Congrats! You're a Premium user.")
                                    .setCancelable(false)
                                    .setPositiveButton("RESTART",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i)
                                                {
                                                    try
                                                    {
                                                        // Runs the old-user check again when the button is
                                                        // tapped. Each recognised kind above has already
                                                        // cleared makeOldUserPurchaseCheck, so only an
                                                        // unrecognised kind can still reach its inner writes
                                                        // here.
                                                        if (prefs.getBoolean("makeOldUserPurchaseCheck", true))
                                                        {
                                                            prefs.edit().putBoolean("makeOldUserPurchaseCheck", false).apply();

                                                            if (!prefs.getBoolean("purchased", false)
                                                                    && !prefs.getBoolean("monthlySubscribed", false)
                                                                    && !prefs.getBoolean("sixMonthSubscribed", false)
                                                                    && !prefs.getBoolean("ConsumablePremiumFullApp", false))
                                                            {
                                                                prefs.edit().putBoolean("newAssistantParameter", true).apply();
                                                            }
                                                            else
                                                            {
                                                                prefs.edit().putBoolean("assistantNewPremium", true).apply();
                                                            }
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                    try
                                                    {
                                                        // Restarts the current screen by finishing it and
                                                        // starting its own intent again; this needs context
                                                        // to be an Activity, and the catch prints the error
                                                        // otherwise.
                                                        Intent refresh = ((Activity) context).getIntent();
                                                        ((Activity) context).finish();
                                                        context.startActivity(refresh);
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            })
                                    .show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            // premiumapp becomes true when any of five flags is set, including
                            // cookbookPremiumTest and ConsumablePremiumFullApp, which this class
                            // only reads.
                            if (!(prefs.getBoolean("purchased", false)
                                    || prefs.getBoolean("monthlySubscribed", false)
                                    || prefs.getBoolean("cookbookPremiumTest", false)
                                    || prefs.getBoolean("sixMonthSubscribed", false)
                                    || prefs.getBoolean("ConsumablePremiumFullApp", false)))
                            {
                                prefs.edit().putBoolean("premiumapp", false).apply();
                            }
                            else
                            {
                                prefs.edit().putBoolean("premiumapp", true).apply();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                        try
                        {



                            prefs.edit().putBoolean("appOpened",true).apply();

                            Log.d("appppurchased","yes it is after " + prefs.getBoolean("appOpened",false));

                            Intent intent = new Intent(context, MainActivity.class);
                            // Clear the activities above MainActivity and start it in a new task
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.putExtra("target", "none");
                            // MainActivity receives target "none", and the current activity is
                            // then finished so the purchase screen is not left behind.
                            context.startActivity(intent);
                            activity.finish();



                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // A failure while relaunching returns early, so the success log below
                            // is skipped.
                            return;
                        }
                    }

                    Log.d("purchased","success");


                } else if (purchases.getPurchaseState() == 2) {
                    // A pending purchase grants nothing: all three premium flags are written
                    // false. Inside the gate they already read false, so this stores them
                    // explicitly.
                    Log.d("purchased","pending");
                    prefs.edit().putBoolean("purchased",false).apply();
                    prefs.edit().putBoolean("monthlySubscribed",false).apply();
                    prefs.edit().putBoolean("sixMonthSubscribed",false).apply();

                } else {
                    // Any other state, such as UNSPECIFIED_STATE (0), clears only the two
                    // subscription flags.
                    Log.d("purchased","not");
                    prefs.edit().putBoolean("monthlySubscribed",false).apply();
                    prefs.edit().putBoolean("sixMonthSubscribed",false).apply();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Looks up one product and opens the Play billing screen for it on activity. iapType is the
     * product ID and iapName the kind, and only "lifetime" is treated as a one-time product. If
     * the client is not ready or the lookup fails, nothing is shown and no caller is told.
     */
    public void launchPurchaseFlow(String iapType, String iapName) {
        try
        {
            // Cleared before each flow; onPurchasesUpdated sets it true again when the user
            // cancels this flow.
            prefs.edit().putBoolean("showDismissNotify",false).apply();
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Launch the billing flow
            if (billingClient.isReady())        {
                Log.d("billingclient","ready , iaptype: "+iapType
                        +" , iapName: "+ iapName);

                ImmutableList<QueryProductDetailsParams.Product> productList;

                // A kind other than "lifetime", including a null iapName, is queried as a
                // subscription.
                if (iapName != null &&  iapName.trim().equals("lifetime"))
                {
                    productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(iapType)
                                    .setProductType("inapp")
                                    .build());
                }
                else
                {
                    productList = ImmutableList.of(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(iapType)
                                    .setProductType("subs")
                                    .build());
                }


                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                // The listener runs after launchPurchaseFlow has returned; the preference write
                // above has already happened.
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailslist) {

                        try {
                            if (billingResult.getResponseCode() == 0) {

                                for (ProductDetails productDetails : productDetailslist)
                                {

                                    // Null entries in the result are skipped.
                                    if (productDetails != null)
                                    {
                                    String productDetailsType = productDetails.getProductId();


                                    BillingFlowParams.ProductDetailsParams productDetailsParamsList = null;

                                    if (iapName != null && iapName.trim().equals("lifetime"))
                                    {
                                        productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build();
                                    }
                                    else
                                    {
                                        // A subscription needs an offer token, and the first
                                        // offer's token is used; if the product has no
                                        // subscription offers, the token stays empty.
                                        String offerToken = "";

                                        if (productDetails != null)
                                        {
                                            if (productDetails.getSubscriptionOfferDetails() != null)
                                            {
                                                offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                                            }
                                        }

                                        productDetailsParamsList = BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(offerToken)
                                                .build();
                                    }


                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList1
                                            = ImmutableList.of(productDetailsParamsList);



                                    // Only a product whose ID equals iapType exactly opens the
                                    // flow; any other returned product is ignored.
                                    if (iapType.equals(productDetailsType)) {
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList1)
                                                .build();


                                        // The outcome of the flow arrives later in
                                        // onPurchasesUpdated, not here.
                                        billingClient.launchBillingFlow(activity, billingFlowParams);
                                    }



                                }

                            }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the purchases the store already records for one kind and syncs the flags with them:
     * "lifetime" checks in-app products, "6month" the six-month subscription, and every other kind
     * the monthly subscription. Matching purchases go through handlePurchase, and an empty list
     * clears that kind's flag unless the service was disconnected.
     */
    public void queryExistingPurchases(final Context context, String iapType, final BillingClient billingClient) {

        try
        {


            QueryPurchasesParams params;
            PurchasesResponseListener responseListener;

            if (iapType != null && iapType.trim().equals("lifetime"))
            {
                params = QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build();

                responseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {

                        try
                        {
                            // Code -1 is SERVICE_DISCONNECTED, so an empty list from a
                            // disconnected service leaves purchased alone. Any other result with
                            // an empty list, errors included, clears it.
                            if (purchaseList.isEmpty() && billingResult.getResponseCode() != -1)
                            {
                                prefs.edit().putBoolean("purchased", false).apply();
                            }
                            for (Purchase purchase : purchaseList) {
                                // In-app purchases whose first product does not contain
                                // premium_sku are left alone here; the subscription branches below
                                // clear their flag for such entries.
                                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sku))) {
                                    handlePurchase(purchase, "premiumIAP");
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                };

            }
            else if (iapType != null && iapType.trim().equals("6month"))
            {
                params = QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build();

                responseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {

                        try
                        {
                            // An empty subscription list clears only sixMonthSubscribed, leaving
                            // monthlySubscribed as it is.
                            if (purchaseList.isEmpty() && billingResult.getResponseCode() != -1)
                            {
                                prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                            }
                            for (Purchase purchase : purchaseList) {

                                // Every subscription that is not the six-month product clears
                                // sixMonthSubscribed, so the outcome follows list order. With
                                // [six-month, monthly], the six-month entry sets the flag through
                                // handlePurchase and the monthly entry then clears it.
                                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_sixmonth))) {
                                    handlePurchase(purchase, "sixmonth");

                                } else {
                                    Log.d("nomoresubscirption", "sixmonth");

                                    prefs.edit().putBoolean("sixMonthSubscribed", false).apply();
                                }

                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                };

            }
            else
            {
                params = QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build();

                responseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {

                        try
                        {
                            // Reached for "monthly", "sixmonthIntro", null and any other kind; an
                            // empty list clears only monthlySubscribed.
                            if (purchaseList.isEmpty() && billingResult.getResponseCode() != -1)
                            {
                                prefs.edit().putBoolean("monthlySubscribed", false).apply();
                            }
                            for (Purchase purchase : purchaseList)
                            {

                                // A subscription that is not the monthly product clears
                                // monthlySubscribed, even if an earlier entry in the list set it.
                                if (purchase.getProducts().get(0).contains(context.getString(R.string.premium_sub_monthly)))
                                {
                                    handlePurchase(purchase,"monthly");
                                }
                                else
                                {
                                    Log.d("nomoresubscirption","sixmonth");

                                    prefs.edit().putBoolean("monthlySubscribed",false).apply();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                };

            }

            // The listener chosen above runs when the query returns; a null purchaseList or any
            // other failure inside it is caught and printed.
            billingClient.queryPurchasesAsync(params, responseListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
