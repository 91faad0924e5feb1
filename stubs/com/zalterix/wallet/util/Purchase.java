/* Stand-in for the app store billing helper's purchase (the store's billing is not served here). */
package com.zalterix.wallet.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String itemType;
    final String originalJson;
    final String orderId;
    final String sku;
    final String token;
    final String developerPayload;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        this.token = o.optString("purchaseToken");
        this.developerPayload = o.optString("developerPayload");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "):" + originalJson;
    }
}
