// Stand-in for com.android.billingclient.api.BillingClient (Play Billing 6, ProductDetails API; the
// billing library is not served by Maven Central). It stands in for Google Play's billing service on
// this device: nobody is ever charged, and no purchase is made on its own.
// - startConnection always connects: the client becomes ready in one main-looper task, which then posts
//   onBillingSetupFinished(OK) (the real library binds the service, then posts the listener).
// - queryProductDetailsAsync answers every product id asked for with a price: an in-app product costs
//   $4.99 (4990000 micros, USD); a subscription has one offer with one pricing phase of $4.99 per P1M.
// - launchBillingFlow opens no UI: the user is taken to have left the flow without paying, so the
//   listener gets USER_CANCELED and no purchase is recorded. Only a test's own call,
//   BillingClientTestHook.payNextPurchase(), makes the next flow end paid (OK, with the new Purchase).
// - queryPurchasesAsync answers the purchases actually made and not consumed (none unless a test paid
//   for one); queryPurchaseHistoryAsync every purchase made, consumed or not; consumeAsync and
//   acknowledgePurchase act on those.
// Threading: every listener is called on the main looper (posted, never synchronously), as the real
// library does; under Robolectric the callbacks run when the test idles the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    // --- The state Google Play keeps for this device's account (shared by every client). ---
    /** One purchase as Play keeps it: its product type and its JSON. */
    static final class StoredPurchase {
        final String productType;
        String json;

        StoredPurchase(String productType, String json) {
            this.productType = productType;
            this.json = json;
        }
    }

    /** Purchases made and not consumed. */
    static final List<StoredPurchase> owned = new ArrayList<>();
    /** Every purchase made, consumed or not. */
    static final List<StoredPurchase> history = new ArrayList<>();
    /** Set only by BillingClientTestHook.payNextPurchase(): the next purchase flow ends paid. */
    static boolean payNextPurchase = false;
    static int purchaseCount = 0;

    private static final int CONNECTION_DISCONNECTED = 0;
    private static final int CONNECTION_CONNECTING = 1;
    private static final int CONNECTION_CONNECTED = 2;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private int connectionState = CONNECTION_DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return connectionState == CONNECTION_CONNECTED;
    }

    public void startConnection(final BillingClientStateListener listener) {
        if (connectionState == CONNECTION_DISCONNECTED) {
            connectionState = CONNECTION_CONNECTING;
        }
        // As in the real library: the service binds (first task), which makes the client ready, and the
        // listener is then posted to the main thread (second task).
        onMainLooper(() -> {
            connectionState = CONNECTION_CONNECTED;
            onMainLooper(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!isReady()) {
            onMainLooper(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<ProductDetails> answer = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            answer.add(priced(product.productId, product.productType));
        }
        onMainLooper(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), answer));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            final BillingResult notReady = disconnected();
            onMainLooper(() -> purchasesUpdatedListener.onPurchasesUpdated(notReady, null));
            return notReady;
        }
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details given.");
        }
        final ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
        for (StoredPurchase p : owned) {
            if (productIdOf(p).equals(product.getProductId())) {
                onMainLooper(() -> purchasesUpdatedListener.onPurchasesUpdated(
                        result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null));
                return result(BillingResponseCode.OK, "");
            }
        }
        if (!payNextPurchase) {
            onMainLooper(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
            return result(BillingResponseCode.OK, "");
        }
        payNextPurchase = false;
        final Purchase purchase = record(product);
        onMainLooper(() -> purchasesUpdatedListener.onPurchasesUpdated(
                result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            onMainLooper(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
            return;
        }
        StoredPurchase found = find(owned, params.purchaseToken);
        if (found == null) {
            onMainLooper(() -> listener.onAcknowledgePurchaseResponse(
                    result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.")));
            return;
        }
        try {
            found.json = new JSONObject(found.json).put("acknowledged", true).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        onMainLooper(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, "")));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        if (!isReady()) {
            onMainLooper(() -> listener.onConsumeResponse(disconnected(), params.purchaseToken));
            return;
        }
        StoredPurchase found = find(owned, params.purchaseToken);
        if (found == null) {
            onMainLooper(() -> listener.onConsumeResponse(
                    result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user."), params.purchaseToken));
            return;
        }
        owned.remove(found);
        onMainLooper(() -> listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!isReady()) {
            onMainLooper(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        final List<Purchase> answer = new ArrayList<>();
        for (StoredPurchase p : owned) {
            if (p.productType.equals(params.productType)) {
                try {
                    answer.add(new Purchase(p.json, ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        onMainLooper(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), answer));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener listener) {
        if (!isReady()) {
            onMainLooper(() -> listener.onPurchaseHistoryResponse(disconnected(), null));
            return;
        }
        final List<PurchaseHistoryRecord> answer = new ArrayList<>();
        for (StoredPurchase p : history) {
            if (p.productType.equals(params.productType)) {
                try {
                    answer.add(new PurchaseHistoryRecord(p.json, ""));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        onMainLooper(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), answer));
    }

    // --- helpers ---

    private static ProductDetails priced(String productId, String productType) {
        String formatted = "$4.99";
        long micros = 4_990_000L;
        String currency = "USD";
        if (ProductType.SUBS.equals(productType)) {
            List<ProductDetails.PricingPhase> phases = new ArrayList<>();
            phases.add(new ProductDetails.PricingPhase("P1M", formatted, micros, currency));
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            offers.add(new ProductDetails.SubscriptionOfferDetails("offer-token-" + productId,
                    new ProductDetails.PricingPhases(phases)));
            return new ProductDetails(productId, productType, productId, productId, "", null, offers);
        }
        return new ProductDetails(productId, productType, productId, productId, "",
                new ProductDetails.OneTimePurchaseOfferDetails(formatted, micros, currency), null);
    }

    /** Records a paid purchase of {@code product} in the account, as Play does when a flow ends paid. */
    private static Purchase record(ProductDetails product) {
        purchaseCount++;
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + String.format("%05d", purchaseCount))
                    .put("packageName", "")
                    .put("productId", product.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "purchase-token-" + purchaseCount)
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .toString();
            StoredPurchase stored = new StoredPurchase(product.getProductType(), json);
            owned.add(stored);
            history.add(new StoredPurchase(product.getProductType(), json));
            return new Purchase(json, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static StoredPurchase find(List<StoredPurchase> list, String token) {
        for (StoredPurchase p : list) {
            try {
                if (new Purchase(p.json, "").getPurchaseToken().equals(token)) {
                    return p;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    private static String productIdOf(StoredPurchase p) {
        try {
            return new JSONObject(p.json).optString("productId");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static void onMainLooper(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Deprecated in Play Billing 5/6 in favour of ProductType, still called by the app. */
    public @interface SkuType {
        String INAPP = "inapp";
    }
}
