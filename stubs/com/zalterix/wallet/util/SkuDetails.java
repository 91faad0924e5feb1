/* Stand-in for the app store billing helper's product details (the store's billing is not served here). */
package com.zalterix.wallet.util;

public class SkuDetails {
    final String sku;
    final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
