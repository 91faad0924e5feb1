/* Stand-in for the app store's billing helper (not served here). PRICES is the store's catalogue,
 * OWNED its paid, unconsumed purchases. A purchase goes through the store's purchase screen, whose
 * stand-in answers unpaid; only a test that answers RESULT_OK for it makes the purchase paid. */
package com.zalterix.wallet.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalterix.util.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    static final Map<String, String> PRICES = new HashMap<>();
    public static final Map<String, Purchase> OWNED = new HashMap<>();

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

    OnIabPurchaseFinishedListener purchaseListener;
    Purchase purchase;

    /**
     * Ignores the context and takes no public key, unlike the sample helper, which keeps both.
     */
    public IabHelper(Context context) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        Utils.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "OK"));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, List<String> subsSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inv = new Inventory();
        // querySkuDetails and subsSkus are ignored here, while the sample helper fetches details
        // only when querySkuDetails is true.
        for (String sku : skus) {
            if (PRICES.containsKey(sku)) inv.skuMap.put(sku, new SkuDetails(PRICES.get(sku)));
        }
        inv.purchaseMap.putAll(OWNED);
        Utils.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0, "OK"), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String payload) throws Exception {
        if (OWNED.containsKey(sku)) {
            Utils.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabPurchaseFinished(new IabResult(7, "Item already owned."), null);
                }
            });
            return;
        }
        this.purchaseListener = listener;
        this.purchase = new Purchase("inapp", new JSONObject().put("orderId", "order." + UUID.randomUUID()).put("productId", sku)
                .put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString());
        act.startActivityForResult(new Intent(act, StorePurchaseActivity.class).putExtra("sku", sku), requestCode);
    }

    /**
     * Ignores requestCode and data and reports every code but RESULT_OK as cancelled, while the
     * sample helper returns false for another request code and gives -1006 for codes other than
     * RESULT_CANCELED.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener == null) return false;
        if (resultCode == Activity.RESULT_OK) {
            OWNED.put(purchase.getSku(), purchase);
            listener.onIabPurchaseFinished(new IabResult(0, "OK"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean consumed = OWNED.values().remove(purchase);
        Utils.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, new IabResult(consumed ? 0 : 8, consumed ? "OK" : "Item not owned."));
            }
        });
    }

    public void dispose() {
        purchaseListener = null;
    }
}
