/* Stand-in for the store billing's purchase (not served here). */
package com.zalterix.wallet.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String itemType;
    final JSONObject json;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }
}
