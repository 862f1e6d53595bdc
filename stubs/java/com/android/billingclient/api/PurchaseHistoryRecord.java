// Stand-in for com.android.billingclient.api.PurchaseHistoryRecord (Play Billing 6, not served by Maven Central).
// A past purchase (consumed or not), read from its JSON; the app parses toString(), which is kept as in the real library.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    private final String originalJson;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
