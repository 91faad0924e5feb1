/*
 * Stand-in for the app store's in-app billing helper (the store's billing is not served here).
 * The store's catalogue is PRICES; purchases it holds as owned until consumed are in OWNED. The
 * store's purchase screen answers at once, through handleActivityResult on the main thread: the
 * user cancels (unpaid) unless a test's own call payNextPurchase(true) makes the next one pay.
 */
package com.zalterix.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ITEM_TYPE_INAPP = "inapp";

    /** The store's catalogue: SKU to price text. */
    static final Map<String, String> PRICES = new HashMap<>();
    /** Paid purchases the store holds as owned and not yet consumed, by SKU. */
    public static final Map<String, Purchase> OWNED = new HashMap<>();
    static boolean payNext;

    static {
        PRICES.put("com.zalterix.amino.coins_100", "$0.99");
        PRICES.put("com.zalterix.amino.coins_550", "$4.99");
        PRICES.put("com.zalterix.amino.coins_1200", "$9.99");
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    int requestCode;
    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Makes the store's next purchase paid (tests only). */
    public static void payNextPurchase(boolean pay) {
        payNext = pay;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final List<String> skus, List<String> subsSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        for (String sku : skus) {
            if (querySkuDetails && PRICES.containsKey(sku)) {
                inv.skuMap.put(sku, new SkuDetails(sku, PRICES.get(sku)));
            }
        }
        inv.purchaseMap.putAll(OWNED);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, final int requestCode, OnIabPurchaseFinishedListener listener, String payload) throws Exception {
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        final Intent data = new Intent();
        final int resultCode;
        if (OWNED.containsKey(sku)) {
            data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
            resultCode = Activity.RESULT_OK;
        } else if (payNext && PRICES.containsKey(sku)) {
            payNext = false;
            JSONObject json = new JSONObject();
            json.put("orderId", "order." + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", payload);
            json.put("purchaseToken", UUID.randomUUID().toString());
            OWNED.put(sku, new Purchase(ITEM_TYPE_INAPP, json.toString()));
            data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            data.putExtra("INAPP_PURCHASE_DATA", json.toString());
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(ITEM_TYPE_INAPP, data.getStringExtra("INAPP_PURCHASE_DATA")));
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(-1002, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        Purchase owned = OWNED.get(purchase.getSku());
        final boolean consumed = owned != null && owned.getToken().equals(purchase.getToken());
        if (consumed) {
            OWNED.remove(purchase.getSku());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, consumed
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku()));
            }
        });
    }

    public void dispose() {
        purchaseListener = null;
    }
}
