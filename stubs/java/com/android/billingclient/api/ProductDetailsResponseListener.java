// Stand-in for com.android.billingclient.api.ProductDetailsResponseListener (Play Billing 6, not served by Maven Central).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
