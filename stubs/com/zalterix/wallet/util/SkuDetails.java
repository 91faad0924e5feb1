/* Stand-in for the store billing's product details (not served here). */
package com.zalterix.wallet.util;

public class SkuDetails {
    final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
