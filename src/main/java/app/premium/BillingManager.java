/*
 * Wraps the Play Billing Library for two one-time in-app products whose IDs come from the string
 * resources premium_articles and premium_full_app_consumable. startPurchase builds a client,
 * connects, fetches the requested product's details and launches the purchase flow. The store
 * reports the outcome to onPurchasesUpdated, which maps each purchase to "articles" or
 * "fullAppConsumable" and passes it to handlePurchase. connectAndRestore builds a client and, once
 * connected, runs loadPurchaseInfo and queryPurchases. loadPurchaseInfo caches purchase dates and
 * prices, and queryPurchases replays handlePurchase for owned items. All results go into the
 * package-named shared preferences file, and the async callbacks use the billingClient field set
 * by the most recent entry call.
 */
package app.premium;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garrivia.arabicrecipes.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Used for shared preferences, string resources and analytics in every callback.
     */
    Context context;
    /**
     * launchBillingFlow needs an Activity, so startPurchase uses this one to show the purchase
     * screen.
     */
    Activity activity;
    /**
     * Replaced by each startPurchase or connectAndRestore call; handlePurchase and
     * loadPurchaseInfo use whichever client was built last, so one of those entry methods must run
     * first.
     */
    private BillingClient billingClient;
    int retryCount=0;

    /**
     * Reassigned for every handled purchase; it only logs the acknowledge result.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener;

    boolean consumeEnabled=true;
    boolean acknowledgeEnabled=true;

    public BillingManager(Activity act, Context cont){
        this.activity=act;
        this.context=cont;
    }

    /**
     * Response code 0 is BillingResponseCode.OK and 1 is USER_CANCELED; other codes are ignored.
     * Only the first product ID of each purchase is checked, using contains(), and purchases
     * matching neither resource string are skipped.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        try{
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                for (Purchase purchase : purchases) {
                    Log.d("consumeClient","purchases: "+ purchase.getOriginalJson());
                    String type="";

                    if((purchase.getProducts().get(0)).contains(context.getResources().getString(R.string.premium_articles))){
                        type="articles";
                        handlePurchase(purchase,type);
                    }else if((purchase.getProducts().get(0)).contains(context.getResources().getString(R.string.premium_full_app_consumable))){
                        type="fullAppConsumable";
                        handlePurchase(purchase,type);
                    }
                }
            } else if (billingResult.getResponseCode() == 1) {
                // Handle an error caused by a user cancelling the purchase flow.
                try{
                    // The cancellation event includes the stored language, the package name and
                    // "PremiumBuyFrom", which defaults to "onBoardingPageFirstOpen" when unset.
                    SharedPreferences sharedPref = context.getSharedPreferences(
                            context.getPackageName(), Context.MODE_PRIVATE);
                    Bundle bundle = new Bundle();
                    bundle.putString("language",sharedPref.getString("lang","en"));
                    bundle.putString("app_id",context.getPackageName());
                    bundle.putString("PremiumBuyFrom",sharedPref.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));
                    FirebaseAnalytics.getInstance(context).logEvent("UserCanceledArticlePremium",bundle);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * iapType is the store product ID to buy. iapName only selects the analytics event: "articles"
     * or "fullAppConsumable", after trimming, while any other value logs nothing. An analytics
     * failure is caught and does not stop the purchase.
     */
    public void startPurchase(final String iapType, String iapName) {
        try{
            Bundle bundle = new Bundle();
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
            String lang = sharedPref.getString("lang","en");
            bundle.putString("lang",lang);
            bundle.putString("iapName",iapName);
            if(iapName!=null&&iapName.trim().equals("articles"))
                FirebaseAnalytics.getInstance(activity).logEvent("ArticlePremiumBuying",bundle);
            else if(iapName!=null&&iapName.trim().equals("fullAppConsumable"))
                FirebaseAnalytics.getInstance(activity).logEvent("fullAppConsumablePremiumBuying",bundle);
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // Each call builds a new client with this object as listener, so purchase results
            // arrive in onPurchasesUpdated. The library requires pending purchases to be enabled
            // before build().
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            Log.d("consumeClient", "iapType : " + iapType);
            Log.d("consumeClient", "iapName : " + iapName);
            String finalIapType = iapType;
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult2) {
                    // A setup result other than OK ends the attempt with no flow shown.
                    if (billingResult2.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        // "inapp" is the library's one-time product type, matching
                        // BillingClient.ProductType.INAPP.
                        ImmutableList productList = ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(iapType)
                                        .setProductType("inapp")
                                        .build()
                        );

                        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                                try{
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                                        // A flow is launched only for a detail whose ID equals the
                                        // requested ID exactly; this differs from the contains()
                                        // matching used for purchases. A non-OK result or an empty
                                        // list launches nothing.
                                        for(ProductDetails productDetails : productDetailsList){
                                            if(productDetails!=null){
                                                String productId=productDetails.getProductId();
                                                ImmutableList productDetailsParamsList =
                                                        ImmutableList.of(
                                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                        .setProductDetails(productDetails)
                                                                        .build()
                                                        );
                                                if(finalIapType.equals(productId)){
                                                    BillingFlowParams billingFlowParams=
                                                            BillingFlowParams.newBuilder()
                                                                    .setProductDetailsParamsList(productDetailsParamsList)
                                                                    .build();
                                                    // The flow result is not returned here; it arrives
                                                    // later in onPurchasesUpdated.
                                                    billingClient.launchBillingFlow(activity,billingFlowParams);
                                                }
                                            }
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * iapType is the product whose price is cached. iaName chooses which set of price keys
     * loadPurchaseInfo writes. Nothing further runs unless setup returns OK.
     */
    public void connectAndRestore(String iapType, String iaName){
        try{
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult2) {
                    if (billingResult2 != null && billingResult2.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("consumeClient", "billing responsecode okay ");
                        // Both calls start async queries on the just-connected billingClient
                        // field, so their callbacks may arrive in either order.
                        loadPurchaseInfo(iapType, iaName);
                        queryPurchases(context, billingClient);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }

            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts two independent async queries. The first reads purchase history for all in-app
     * products, whatever type is, to fill missing purchase dates. The second reads details for the
     * product type to cache its price under keys chosen by iName.
     */
    public void loadPurchaseInfo(String type, String iName){
        try{
            ImmutableList productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(type)
                            .setProductType("inapp")
                            .build()
            );

            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            // SkuType.INAPP has the same value "inapp" as the product type used elsewhere in this
            // class.
            billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List purchaseHistoryRecordList) {
                            // A failed query or a null list returns without writing anything.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    || purchaseHistoryRecordList == null) {
                                return;
                            }
                            for (int i = 0; i < purchaseHistoryRecordList.size(); i++) {
                                Log.d("consumeClient","PurchaseHistory list: "+ purchaseHistoryRecordList.get(i).toString());
                                try{
                                    // Records are matched by searching their toString() text for
                                    // the product ID. That text starts with the
                                    // "PurchaseHistoryRecord. Json:" prefix, which is removed so
                                    // the rest parses as JSON.
                                    if(purchaseHistoryRecordList.get(i).toString().contains(context.getResources().getString(R.string.premium_articles))){
                                        String articlesjson=purchaseHistoryRecordList.get(i).toString().replace("PurchaseHistoryRecord. Json:","");
                                        JSONObject j=new JSONObject(articlesjson.trim());
                                        SharedPreferences sharedPref = context.getSharedPreferences(
                                                context.getPackageName(), Context.MODE_PRIVATE);
                                        String currentDatePuchaseValue=sharedPref.getString("articlePurchaseDate","");
                                        // The date is written only when the key is empty. A date
                                        // already stored by handlePurchase or an earlier restore
                                        // is kept, and of several matching records the first one
                                        // processed wins.
                                        if(currentDatePuchaseValue.isEmpty()){
                                            String formatStr = "yyyy-MM-dd HH:mm:ss" ;
                                            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
                                            // purchaseTime is epoch milliseconds, which
                                            // SimpleDateFormat.format accepts as a Number. It is
                                            // shown in the device time zone: a value of 0 becomes
                                            // "1970-01-01 00:00:00" when that zone is UTC.
                                            String article_full_date=sdf.format(j.get("purchaseTime"));
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("articlePurchaseDate", article_full_date).apply();
                                        }
                                    }else if(purchaseHistoryRecordList.get(i).toString().contains(context.getResources().getString(R.string.premium_full_app_consumable))) {
                                        String fullAppConsumablejson=purchaseHistoryRecordList.get(i).toString().replace("PurchaseHistoryRecord. Json:","");
                                        JSONObject j=new JSONObject(fullAppConsumablejson.trim());
                                        SharedPreferences sharedPref = context.getSharedPreferences(
                                                context.getPackageName(), Context.MODE_PRIVATE);
                                        String currentDatePuchaseValue=sharedPref.getString("fullAppConsumablePurchaseDate","");
                                        if(currentDatePuchaseValue.isEmpty()){
                                            String formatStr = "yyyy-MM-dd HH:mm:ss" ;
                                            SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
                                            String fullConsum_full_date=sdf.format(j.get("purchaseTime"));
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("fullAppConsumablePurchaseDate", fullConsum_full_date).apply();
                                            Log.d("consumeDays","PurchaseFullHistory json: "+ fullAppConsumablejson);
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
            );

            // For each returned product, the branch chosen by iName writes the formatted price and
            // a JSON summary of the product. Every product in the list overwrites the same keys,
            // so with the single requested ID the keys hold that product. An iName of null or any
            // other value writes nothing.
            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> productDetailsList) {
                    try {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (ProductDetails productDetails : productDetailsList) {
                                if (iName != null && iName.trim().equals("articles")) {
                                    try {
                                        // Products without a one-time offer, such as
                                        // subscriptions, have no offer details, so they are
                                        // skipped without writing.
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            String sku = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("articlesPrice", sku).apply();
                                            Log.d("consumeClient", "skips sku : " + sku);

                                            JSONObject jsonArticlesSkus = new JSONObject();
                                            jsonArticlesSkus.put("productId", productDetails.getProductId());
                                            jsonArticlesSkus.put("type", productDetails.getProductType());
                                            jsonArticlesSkus.put("title", productDetails.getTitle());
                                            jsonArticlesSkus.put("name", productDetails.getName());
                                            jsonArticlesSkus.put("description", productDetails.getDescription());
                                            jsonArticlesSkus.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            // Micros are millionths of the currency unit; a price
                                            // of 2.99 is stored as 2990000.
                                            jsonArticlesSkus.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            jsonArticlesSkus.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                            Log.d("consumeClient", "skips sku new json : " + jsonArticlesSkus.toString());
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("articlesPriceJSON", jsonArticlesSkus.toString()).apply();
                                        }
                                    } catch (Exception e) {
                                        // A failure inside one product's branch is logged, and the
                                        // loop continues with the next product.
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if (iName != null && iName.trim().equals("fullAppConsumable")) {
                                    try {
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            // Same layout as the articles branch, but stored under
                                            // the "fullAppConsumablePrice" and
                                            // "fullAppConsumablePriceJSON" keys.
                                            String skuS = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("fullAppConsumablePrice", skuS).apply();
                                            Log.d("billingclient", "skips sku : " + skuS);

                                            JSONObject jsonSevenDaySkus =   new JSONObject();
                                            jsonSevenDaySkus.put("productId", productDetails.getProductId());
                                            jsonSevenDaySkus.put("type", productDetails.getProductType());
                                            jsonSevenDaySkus.put("title", productDetails.getTitle());
                                            jsonSevenDaySkus.put("name", productDetails.getName());
                                            jsonSevenDaySkus.put("description", productDetails.getDescription());
                                            jsonSevenDaySkus.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            jsonSevenDaySkus.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            jsonSevenDaySkus.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());

                                            Log.d("billingclient", "skips sku new json : " + jsonSevenDaySkus.toString());
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("fullAppConsumablePriceJSON", jsonSevenDaySkus.toString()).apply();
                                        }
                                    } catch (Exception e) {
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                } else if (iName != null && iName.trim().equals("freezes")) {
                                    try {
                                        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                            String sku = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("freezesPrice", sku).apply();
                                            Log.d("consumeClient", "freezes sku : " + sku);

                                            JSONObject jsonArticlesSkus = new JSONObject();
                                            jsonArticlesSkus.put("productId", productDetails.getProductId());
                                            jsonArticlesSkus.put("type", productDetails.getProductType());
                                            jsonArticlesSkus.put("title", productDetails.getTitle());
                                            jsonArticlesSkus.put("name", productDetails.getName());
                                            jsonArticlesSkus.put("description", productDetails.getDescription());
                                            jsonArticlesSkus.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                                            jsonArticlesSkus.put("price_amount_micros", productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                            jsonArticlesSkus.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                            Log.d("consumeClient", "freezes sku new json : " + jsonArticlesSkus.toString());
                                            context.getSharedPreferences(
                                                    context.getPackageName(), Context.MODE_PRIVATE).edit().putString("freezesPriceJSON", jsonArticlesSkus.toString()).apply();
                                        }
                                    } catch (Exception e) {
                                        Log.d("billingthdarad", "lifetime crash: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Non-PURCHASED states such as PENDING return before any analytics or storage. Otherwise the
     * method logs purchase analytics. It then checks whether this token is already in
     * "purchaseTokenList": a known token is only consumed and acknowledged again, while a new one
     * is also recorded and dated.
     */
    void handlePurchase(Purchase purchase, String type) {
        try{
            Log.d("consumeClient","handlePurchase");
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                return;
            }
            SharedPreferences sharedPref = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
            Log.d("consumeClient","purchaseTokenList: "+ sharedPref.getString("purchaseTokenList",""));
            Log.d("consumeClientnew","getPurchaseTime: "+ purchase.getPurchaseTime()+" , order ID: "+purchase.getOrderId());

            try{
                Bundle bundle = new Bundle();
                bundle.putString("language",sharedPref.getString("lang","en"));
                bundle.putString("app_id",context.getPackageName());
                bundle.putString("PremiumBuyFrom",sharedPref.getString("PremiumBuyFrom","onBoardingPageFirstOpen"));

                if(type.trim().equals("articles")){
                    FirebaseAnalytics.getInstance(context).logEvent("ArticlePremiumPurchased",bundle);
                    // The event name carries the stored "total_appload" count, which defaults to
                    // 1; a count of 5 gives "ArticleBuyAppload_5".
                    FirebaseAnalytics.getInstance(context).logEvent("ArticleBuyAppload_"+sharedPref.getInt("total_appload",1),bundle);
                }else if(type.trim().equals("fullAppConsumable")){
                    FirebaseAnalytics.getInstance(context).logEvent("fullAppConsumablePurchased",bundle);
                    FirebaseAnalytics.getInstance(context).logEvent("SevenDayBuyAppload_"+sharedPref.getInt("total_appload",1),bundle);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // The check is a substring search on the stored JSON text, not a parse. Purchases
            // replayed by queryPurchases after an earlier handling take this branch, so their
            // stored date is left unchanged.
            if (sharedPref.getString("purchaseTokenList", "").contains(purchase.getPurchaseToken())) {
                Log.d("afterPurchase", "in buy consume 2");
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {

                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        if(billingResult.getResponseCode() == 0){
                            Log.d("consumeClient","onConsumeResponse code ok: "+purchase.getOriginalJson());
                        }
                    }
                };

                // Consuming a one-time product lets the user buy it again. The consume result is
                // only logged.
                billingClient.consumeAsync(consumeParams, listener);
                try{
                    acknowledgeListener = billingResult -> {
                        logAcknowledge(billingResult);
                    };

                    // Acknowledgement is requested only when the store reports the purchase as not
                    // yet acknowledged.
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }else{
                // The first entry gets position 1, and later ones get the array length plus 1;
                // with two stored entries, the new one gets position 3. The "purchaseId" field
                // holds the purchase signature.
                if (sharedPref.getString("purchaseTokenList", "").equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject object = new JSONObject();
                        object.put("position", 1);
                        object.put("purchaseToken", purchase.getPurchaseToken());
                        object.put("purchaseId", purchase.getSignature());
                        object.put("purchaseTime", purchase.getPurchaseTime());
                        jsonArray.put(object);
                        sharedPref.edit().putString("purchaseTokenList", jsonArray.toString()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If the stored text fails to parse, the entry is not added. The error is
                        // logged, and dating and consuming still run.
                        JSONArray jsonArray = new JSONArray(sharedPref.getString("purchaseTokenList", ""));
                        JSONObject object = new JSONObject();
                        object.put("position", jsonArray.length() + 1);
                        object.put("purchaseToken", purchase.getPurchaseToken());
                        object.put("purchaseId", purchase.getSignature());
                        object.put("purchaseTime", purchase.getPurchaseTime());
                        jsonArray.put(object);
                        sharedPref.edit().putString("purchaseTokenList", jsonArray.toString()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.d("articleLog","purchaseTokenList: "+ sharedPref.getString("purchaseTokenList",""));

                // The date written here is the device's current time, not the purchase time. It
                // overwrites any stored value, whereas loadPurchaseInfo only fills an empty key.
                if (type.equals("articles")) {
                    Date currentTime = Calendar.getInstance().getTime();
                    String formatStr = "yyyy-MM-dd HH:mm:ss" ;
                    SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
                    String article_full_date=sdf.format(currentTime);
                    sharedPref.edit().putString("articlePurchaseDate", article_full_date).apply();
                    Log.d("articleLog","articlePurchaseDate: "+ sharedPref.getString("articlePurchaseDate",""));
                }else if (type.equals("fullAppConsumable")) {
                    Date currentTime = Calendar.getInstance().getTime();
                    String formatStr = "yyyy-MM-dd HH:mm:ss" ;
                    SimpleDateFormat sdf = new SimpleDateFormat(formatStr, Locale.getDefault());
                    String fullConsum_full_date=sdf.format(currentTime);
                    sharedPref.edit().putString("fullAppConsumablePurchaseDate", fullConsum_full_date).apply();
                    Log.d("fullAppConsumableLog","fullAppConsumablePurchaseDate: "+ sharedPref.getString("fullAppConsumablePurchaseDate",""));
                }

                // Same consume and acknowledge steps as the known-token branch, now run after the
                // token and date are stored.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {

                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        if(billingResult.getResponseCode() == 0){
                            Log.d("consumeClient","onConsumeResponse code ok: "+purchase.getOriginalJson());
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, listener);
                try{
                    acknowledgeListener = billingResult -> {
                        logAcknowledge(billingResult);
                    };

                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only writes the result and its debug message to the log; the acknowledgement outcome is not
     * acted on.
     */
    private static void logAcknowledge(BillingResult billingResult) {
        Log.d("itempurchased",""+billingResult);
        Log.d("onAcknowledge",""+billingResult.getDebugMessage());
    }

    /**
     * The parameters shadow the fields. handlePurchase still consumes through the billingClient
     * field, which is the same client when called from connectAndRestore.
     */
    public void queryPurchases(Context context, BillingClient billingClient) {
        try{
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            try{
                                // An empty list handles nothing. Each owned purchase is matched on
                                // its first product ID with contains(), and the two checks are
                                // independent ifs, so a purchase can be handled under both types.
                                Log.d("consumeClient","purchase size: "+list.size());
                                for (Purchase purchase : list) {
                                    if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_articles))){
                                        handlePurchase(purchase,"articles");
                                    }
                                    if((purchase.getProducts().get(0)).contains(context.getString(R.string.premium_full_app_consumable))){
                                        handlePurchase(purchase,"fullAppConsumable");
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
