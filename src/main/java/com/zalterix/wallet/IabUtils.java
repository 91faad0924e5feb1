/*
 * Billing helpers: creating the billing helper, naming store response codes and formatting coin
 * counts with the default locale's grouping.
 */
package com.zalterix.wallet;

import android.content.Context;

import com.zalterix.wallet.util.IabHelper;

import java.text.NumberFormat;

public class IabUtils {
    public static IabHelper createIabHelper(Context context) {
        return new IabHelper(context);
    }

    /** The name of a store response code, for logging. */
    public static String getReason(int response) {
        // Indexes the space-split names by code, e.g. 1 gives "USER_CANCELED"; codes outside 0 to
        // 8 give "IAB_" plus the number, e.g. "IAB_-1".
        return response >= 0 && response <= 8 ? "OK USER_CANCELED SERVICE_UNAVAILABLE BILLING_UNAVAILABLE ITEM_UNAVAILABLE DEVELOPER_ERROR ERROR ITEM_ALREADY_OWNED ITEM_NOT_OWNED".split(" ")[response] : "IAB_" + response;
    }

    public static String formatCoins(int coins) {
        return NumberFormat.getIntegerInstance().format(coins);
    }
}
