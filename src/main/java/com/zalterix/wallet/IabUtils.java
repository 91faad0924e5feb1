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
        switch (response) {
            case 0: return "OK";
            case 1: return "USER_CANCELED";
            case 2: return "SERVICE_UNAVAILABLE";
            case 3: return "BILLING_UNAVAILABLE";
            case 4: return "ITEM_UNAVAILABLE";
            case 5: return "DEVELOPER_ERROR";
            case 6: return "ERROR";
            case 7: return "ITEM_ALREADY_OWNED";
            case 8: return "ITEM_NOT_OWNED";
            case -1005: return "USER_CANCELLED";
            default: return "IAB_" + response;
        }
    }

    public static String formatCoins(int coins) {
        return NumberFormat.getIntegerInstance().format(coins);
    }
}
