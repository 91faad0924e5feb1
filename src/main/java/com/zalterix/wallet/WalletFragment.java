/*
 * Shows the wallet screen and runs the in-app purchase flow for coin packs. The list merges three
 * adapters: a detail adapter for the wallet (a spacer under the overlay header, the free-coin
 * offer rows and section headers), a paged product list, and a bottom spacer. The overlay header
 * shows the balance and membership card and is redrawn on every wallet response and on local
 * broadcasts. A purchase runs in this order: billing setup finishes and the product page arrives,
 * in either order, then inventory is queried, then the purchase flow is launched. After the flow,
 * the purchase is credited by the server and only then consumed with the store. pendingAction and
 * pendingDlg are shared by the purchase and ad-offer paths: a user tap parks its action there
 * until the inventory or the ad is ready, and pausing, cancelling or a result clears it.
 */
package com.zalterix.wallet;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVApplication;
import com.zalterix.config.ConfigService;
import com.zalterix.detail.DetailAdapter;
import com.zalterix.list.DividerAdapter;
import com.zalterix.list.MergeAdapter;
import com.zalterix.list.NVListFragment;
import com.zalterix.list.NVPagedAdapter;
import com.zalterix.list.StaticViewAdapter;
import com.zalterix.list.overlay.OverlayLayout;
import com.zalterix.list.refresh.SwipeRefreshLayout;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.monetization.utils.ClaimCoinDialog;
import com.zalterix.navigator.Navigator;
import com.zalterix.pushservice.PushPayload;
import com.zalterix.pushservice.PushService;
import com.zalterix.util.Callback;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Log;
import com.zalterix.util.NVToast;
import com.zalterix.util.Utils;
import com.zalterix.util.dialog.AlertDialog;
import com.zalterix.util.dialog.ProgressDialog;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;
import com.zalterix.util.logging.LoggingService;
import com.zalterix.util.statistics.StatisticsService;
import com.zalterix.wallet.util.IabHelper;
import com.zalterix.wallet.util.IabResult;
import com.zalterix.wallet.util.Inventory;
import com.zalterix.wallet.util.Purchase;
import com.zalterix.wallet.util.SkuDetails;
import com.zalterix.widget.NVDrawableAnimatedView;
import com.zalterix.widget.NVImageView;
import com.zalterix.widget.NVListView;
import com.zalterix.widget.ThumbImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for clicks, push payloads and all four billing helper
 * callbacks, so iabHelper calls straight back into the methods below.
 */
public class WalletFragment extends NVListFragment implements View.OnClickListener, PushService.PushListener, IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {
    public static final String WRAPPER_ACTIVITY = WalletActivity.class.getName();
    /**
     * Static, so the ad-activity lifecycle callbacks are shared by every instance in the process
     * and created at most once by alcCreate.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Cell markers are compared by identity (==) in buildCells, getCell, onItemClick and the two
     * ad callbacks, so these exact instances must be used; pendingAction also holds OFFER_WALL or
     * OFFER_VIDEO while an ad is awaited.
     */
    static final DetailAdapter.CellType HEADER = new DetailAdapter.CellType("header");
    static final DetailAdapter.CellType OFFER_VIDEO = new DetailAdapter.CellType("offer.video", true);
    static final DetailAdapter.CellType OFFER_WALL = new DetailAdapter.CellType("offer.wall", true);
    /**
     * The wrapper activity is told in onCreate to forward results for this code, it is passed to
     * launchPurchaseFlow, and onActivityResult hands only this code to iabHelper.
     */
    static final int REQUEST_IAB_PURCHASE = 59423;
    Adapter adapter;
    ClaimCoinDialog claimCoinDialog;
    OverlayLayout header;
    IabHelper iabHelper;
    /**
     * Set only when billing setup succeeds; iabQueryInv refuses to query until it is true.
     */
    boolean iabSetUp;
    /**
     * Stays null until an inventory query succeeds. purchase() parks the product while it is null,
     * and iabQueryInv only queries while it is null, which is why the already-owned path resets
     * it.
     */
    Inventory inventory;
    /**
     * Makes sure WalletViewEntered is logged once per fragment instance, not on every refresh.
     */
    boolean logged;
    MembershipService membership;
    /**
     * True after a fresh creation, so the first onStart clears it instead of refreshing. After a
     * restore it stays false, so every onStart refreshes.
     */
    boolean noRefresh;
    /**
     * Holds a Product waiting for inventory, or OFFER_WALL or OFFER_VIDEO waiting for an ad to
     * become ready; the callbacks check its type or identity to decide whether to act on a result.
     */
    Object pendingAction;
    ProgressDialog pendingDlg;
    ProductAdapter productAdapter;
    /**
     * Survives recreation through onSaveInstanceState, so onIabPurchaseFinished can still read the
     * sku and dollar price after the billing screen returns to a rebuilt fragment.
     */
    Product purchasingProduct;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Three states shared with getCell: null means still loading (spinner shown), TRUE means ready
     * and FALSE means not available (chevron shown).
     */
    Boolean videoReady;
    Boolean wallReady;
    /**
     * Registered for both the membership and wallet change actions, so either broadcast redraws
     * the header and the offer rows.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WalletFragment.this.updateHeader();
            WalletFragment.this.adapter.notifyDataSetChanged();
        }
    };
    /**
     * The result is compared by identity with Boolean.TRUE; any other value, including a String
     * error message, stores false. The result only opens the wall when the user tapped the row
     * (pendingAction is OFFER_WALL); otherwise it just redraws the row.
     */
    final Callback<Object> tapjoyWallCallback = new Callback<Object>() {
        @Override
        public void call(Object result) {
            WalletFragment.this.wallReady = result == Boolean.TRUE;
            if (WalletFragment.this.pendingAction == OFFER_WALL) {
                WalletFragment.this.clearPending();
                if (result == Boolean.TRUE) {
                    TapjoyManager.openWall(WalletFragment.this);
                    // Reset to null so the row shows its spinner again until the next readiness
                    // result arrives.
                    WalletFragment.this.wallReady = null;
                    MembershipService membership = WalletFragment.this.getService("membership");
                    LoggingService logging = WalletFragment.this.getService("logging");
                    // The balance logged is the one cached in the membership service at the moment
                    // the wall opens.
                    logging.logEvent("WalletAdsStarting", "type", "OfferWall", "name", "Tapjoy", "balance", membership.walletBalance());
                } else if (result instanceof String) {
                    NVToast.makeText(WalletFragment.this.getContext(), (String) result, Toast.LENGTH_SHORT).show();
                    WalletFragment.this.notifyAdapter();
                }
            } else {
                WalletFragment.this.notifyAdapter();
            }
        }
    };
    /**
     * Works like the wall callback but for the video offer, keyed on OFFER_VIDEO and videoReady.
     */
    final Callback<Object> fyberVideoCallback = new Callback<Object>() {
        @Override
        public void call(Object result) {
            WalletFragment.this.videoReady = result == Boolean.TRUE;
            if (WalletFragment.this.pendingAction == OFFER_VIDEO) {
                WalletFragment.this.clearPending();
                if (result == Boolean.TRUE) {
                    FyberManager.openVideo(WalletFragment.this);
                    // Cleared after opening so the video row shows loading until a new readiness
                    // result.
                    WalletFragment.this.videoReady = null;
                    MembershipService membership = WalletFragment.this.getService("membership");
                    LoggingService logging = WalletFragment.this.getService("logging");
                    logging.logEvent("WalletAdsStarting", "type", "WatchVideo", "name", "Fyber", "balance", membership.walletBalance());
                } else if (result instanceof String) {
                    NVToast.makeText(WalletFragment.this.getContext(), (String) result, Toast.LENGTH_SHORT).show();
                    WalletFragment.this.notifyAdapter();
                }
            } else {
                WalletFragment.this.notifyAdapter();
            }
        }
    };

    @Override
    public boolean isModel() {
        return true;
    }

    @Override
    public int getCustomTheme() {
        return R.style.AminoTheme_Overlay;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        alcCreate();
        this.setTitle(R.string.my_wallet);
        this.setHasOptionsMenu(true);
        ((FragmentWrapperActivity) this.getActivity()).registerActivityRequestCallback(REQUEST_IAB_PURCHASE, this);
        this.membership = this.getService("membership");
        this.registerLocalReceiver(this.receiver, new IntentFilter("com.zalterix.action.MEMBERSHIP_CHANGED"));
        this.registerLocalReceiver(this.receiver, new IntentFilter("com.zalterix.action.WALLET_CHANGED"));
        // Setup is asynchronous; onIabSetupFinished continues the chain by trying the inventory
        // query.
        this.iabHelper = IabUtils.createIabHelper(this.getContext());
        this.iabHelper.startSetup(this);

        if (savedInstance != null) {
            // Restores the product whose purchase was in flight, from the JSON written by
            // onSaveInstanceState.
            this.purchasingProduct = JacksonUtils.readAs(savedInstance.getString("purchasingProduct"), Product.class);
        } else {
            this.noRefresh = true;
        }

        // Counted only on a first creation, so recreating the activity does not add another Wallet
        // event.
        if (savedInstance == null) {
            ((StatisticsService) this.getService("statistics")).event("Wallet").source(this.getStringParam("Source")).userPropInc("Wallet Total");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a JSON string, the same form that onCreate reads back with readAs.
        outState.putString("purchasingProduct", JacksonUtils.writeAsString(this.purchasingProduct));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_overlay_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        this.header = view.findViewById(R.id.overlay);
        super.onViewCreated(view, savedInstance);
        this.header.attach((NVListView) this.getListView());
        this.updateHeader();
        // The header's collapsed height is wallet_header_height0 plus the action bar and status bar
        // overlay sizes.
        this.header.setCollapsedHeight(this.getResources().getDimensionPixelSize(R.dimen.wallet_header_height0) + this.getActionBarOverlaySize() + this.getStatusBarOverlaySize());
        this.swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        this.swipeRefreshLayout.setEnabled(false);
        this.swipeRefreshLayout.setVisibility(View.VISIBLE);
        this.swipeRefreshLayout.setTarget((NVListView) this.getListView());
        this.swipeRefreshLayout.setOnRefreshListener(this);
        ConfigService config = this.getService("config");
        this.swipeRefreshLayout.setColorSchemeColors(config.getTheme().colorPrimary());
        // The spinner offsets are shifted down past the overlay bars. For example, an 80 px
        // overlay, swipe_refresh_start of 20 px, swipe_refresh_end of 100 px and an external
        // offset of 0 give a range from 100 to 180 px.
        int offset = this.getActionBarOverlaySize() + this.getStatusBarOverlaySize();
        int start = this.getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_start) + this.externalOffset();
        int end = this.getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_end) + this.externalOffset();
        this.swipeRefreshLayout.setProgressViewOffset(false, offset + start, offset + end);
        // Created here and shown from onObjectResponse when the wallet reports unclaimed
        // new-member reward coins.
        this.claimCoinDialog = new ClaimCoinDialog(this);
    }

    @Override
    public void onDestroy() {
        try {
            this.iabHelper.dispose();
        } catch (Exception e) {
            // disposal failures are ignored
        }

        // Nulled after disposal; anything that reaches iabHelper after onDestroy would find no
        // helper.
        this.iabHelper = null;
        this.unregisterLocalReceiver(this.receiver);
        alcDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks both ad managers for readiness again; the callbacks then update
        // wallReady and videoReady and redraw the rows.
        TapjoyManager.requestWall(this, this.tapjoyWallCallback);
        FyberManager.requestVideo(this, this.fyberVideoCallback);
        this.notifyAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start after a fresh creation skips the reload. Later starts, such as returning
        // from the billing or history screens, reload the wallet.
        if (this.noRefresh) {
            this.noRefresh = false;
        } else {
            this.adapter.refresh(256, null);
        }

        ((PushService) this.getService("push")).addPushListener(this);
    }

    @Override
    public void onStop() {
        ((PushService) this.getService("push")).removePushListener(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        // Clearing pendingAction first means a readiness result that arrives after the pause only
        // redraws and never opens an ad. Only the wall request is aborted.
        this.clearPending();
        TapjoyManager.abortWall(this.tapjoyWallCallback);
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // The callback turns off the spinner whatever integer comes back.
        this.adapter.refresh(1, new Callback<Integer>() {
            @Override
            public void call(Integer result) {
                WalletFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onPushPayload(PushPayload payload) {
        // Only payloads of type 51 cause a refetch of /wallet. The response goes through
        // adapter.setResponse, which updates the stored balance and the header.
        if (payload.type == 51) {
            ApiRequest req = ApiRequest.builder().path("/wallet").build();
            ApiService api = this.getService("api");
            api.exec(req, new ApiResponseListener<WalletResponse>(WalletResponse.class) {
                @Override
                public void onFinish(ApiRequest req, WalletResponse response) throws Exception {
                    WalletFragment.this.adapter.setResponse(response);
                }
            });
        }

    }

    @Override
    public boolean onInterceptNotification(PushPayload payload) {
        // Returns false for every payload.
        return false;
    }

    /**
     * Can be called from any thread. Off the main looper the update is posted through Utils.post,
     * and the null check is repeated inside the runnable because the adapter is read again when it
     * runs. isDestroyed is only checked at call time.
     */
    void notifyAdapter() {
        if (!this.isDestroyed()) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Utils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WalletFragment.this.adapter != null) {
                            WalletFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancelling the dialog drops pendingAction, so a late inventory or ad result no longer
     * triggers a purchase or opens an ad. The underlying requests are not stopped.
     */
    void showPendingDlg() {
        this.pendingDlg = new ProgressDialog(this.getContext());
        this.pendingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                WalletFragment.this.pendingAction = null;
                WalletFragment.this.pendingDlg = null;
            }
        });
        this.pendingDlg.show();
    }

    /**
     * Safe to call repeatedly: a second call finds pendingDlg already null.
     */
    void clearPending() {
        this.pendingAction = null;
        if (this.pendingDlg != null) {
            this.pendingDlg.dismiss();
            this.pendingDlg = null;
        }

    }

    /**
     * Clearing first means only one pending action exists at a time. A tap made before inventory
     * is ready replaces any earlier parked product or ad.
     */
    void purchase(Product p) {
        this.clearPending();
        if (this.inventory != null) {
            AccountService acc = this.getService("account");
            this.purchasingProduct = p;
            LoggingService logging = this.getService("logging");
            // Requires skuList to have at least one entry; the first entry is the only sku used
            // throughout the purchase path.
            logging.logEvent("WalletPurchaseStarting", "sku", p.skuList[0]);

            try {
                // The user id goes into the developer payload. onQueryInventoryFinished later
                // reads this uid to consume only the current user's leftover purchases.
                ObjectNode payload = JacksonUtils.createObjectNode();
                payload.put("uid", acc.getUserId());
                this.iabHelper.launchPurchaseFlow(this.getActivity(), p.skuList[0], REQUEST_IAB_PURCHASE, this, payload.toString());
            } catch (Exception e) {
                // Launch failures are logged with code 40 and shown as a toast; purchasingProduct
                // stays set to p.
                logging.logEvent("WalletPurchaseError", "sku", p.skuList[0], "reason", "IAB_EXCEPTION", "code", 40, "message", e.getClass().getSimpleName() + ": " + e.getMessage());
                Log.e("fail to launch iab purchase", e);
                // Falls back to the exception's simple class name when it has no message.
                NVToast.makeText(this.getContext(), e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // wait for the inventory before launching the purchase
            this.pendingAction = p;
            this.showPendingDlg();
        }

    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // Success only attempts the query. If the product page has not arrived yet, iabQueryInv
        // does nothing and onPageResponse triggers the query later, so whichever of the two
        // finishes last starts it.
        if (result.isSuccess()) {
            this.iabSetUp = true;
            this.productAdapter.iabQueryInv();
        } else if (this.pendingAction instanceof Product) {
            Product pending = (Product) this.pendingAction;
            this.clearPending();
            AlertDialog dlg = new AlertDialog(this.getContext());
            dlg.setMessage(result.getMessage());
            dlg.addButton(R.string.close, 0, null);
            dlg.show();
            LoggingService logging = this.getService("logging");
            logging.logEvent("WalletPurchaseError", "sku", pending.skuList[0], "reason", IabUtils.getReason(result.getResponse()), "code", result.getResponse(), "message", result.getMessage());
        } else {
            NVToast.makeText(this.getContext(), result.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess()) {
            // Storing the inventory before redrawing lets getItemView find SkuDetails, which
            // enables the purchase buttons and fills in the prices.
            this.inventory = inv;
            this.productAdapter.notifyDataSetChanged();
            AccountService acc = this.getService("account");
            String myUid = acc.getUserId();
            // consume leftover purchases made by the current user
            for (Purchase purchase : inv.getAllPurchases()) {
                // Only purchases of type "inapp" are considered.
                if ("inapp".equals(purchase.getItemType())) {
                    ObjectNode payload = JacksonUtils.createObjectNode(purchase.getDeveloperPayload());
                    String uid = JacksonUtils.nodeString(payload, "uid");
                    // Purchases whose payload uid matches the current user id are consumed
                    // silently: no progress dialog, and failures show as a toast.
                    if (Utils.isEqualsNotNull(myUid, uid)) {
                        this.consumeProduct(purchase, true);
                    }
                }
            }

            // Resumes a purchase parked in purchase(). Because inventory is now set, the second
            // call launches the flow instead of parking again.
            if (this.pendingAction instanceof Product) {
                Product product = (Product) this.pendingAction;
                this.clearPending();
                this.purchase(product);
            }
        } else if (this.pendingAction instanceof Product) {
            Product pending = (Product) this.pendingAction;
            this.clearPending();
            AlertDialog dlg = new AlertDialog(this.getContext());
            dlg.setMessage(result.getMessage());
            dlg.addButton(R.string.close, 0, null);
            dlg.show();
            LoggingService logging = this.getService("logging");
            logging.logEvent("WalletPurchaseError", "sku", pending.skuList[0], "reason", IabUtils.getReason(result.getResponse()), "code", result.getResponse(), "message", result.getMessage());
        } else {
            NVToast.makeText(this.getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        if (result.isSuccess()) {
            // The consume runs with a progress dialog, and the server is credited before the store
            // consume, in consumeProduct.
            this.consumeProduct(info, false);
            LoggingService logging = this.getService("logging");
            logging.logEvent("WalletPurchaseSucceed", "sku", info.getSku(), "orderId", info.getOrderId(), "token", info.getToken());
            StatisticsService statistics = this.getService("statistics");
            // The price falls back to 0 when purchasingProduct or its dollarPrice is null, as it
            // can be after recreation without a saved product.
            statistics.event("Buy Coin Packs").param("Sku", info.getSku()).param("Price", this.purchasingProduct != null && this.purchasingProduct.dollarPrice != null ? this.purchasingProduct.dollarPrice.floatValue() : 0f).userPropInc("Buy Coins Packs Total");
            // The revenue id is the text after the last '.' in the sku, so "pack.coins100" gives
            // "coins100" and a sku with no dot is used whole. The missing-price fallback here is
            // 1.0, not 0.
            statistics.revenue(info.getSku().substring(info.getSku().lastIndexOf('.') + 1), this.purchasingProduct != null && this.purchasingProduct.dollarPrice != null ? this.purchasingProduct.dollarPrice.doubleValue() : 1.0);
        } else if (result.getResponse() == 7) {
            // item already owned: consume the existing purchase
            String sku = this.purchasingProduct.skuList[0];
            // The owned purchase is looked up in the cached inventory from the last query, so one
            // made after that query is not found.
            Purchase owned = this.inventory.getPurchase(sku);
            Log.w("zalterix_iab", "already purchased " + owned);
            if (owned != null) {
                this.consumeProduct(owned, false);
            } else {
                // bought after the inventory was queried: query again, which consumes it
                this.inventory = null;
                this.productAdapter.iabQueryInv();
            }
        } else if (result.getResponse() != -1005) {
            AlertDialog dlg = new AlertDialog(this.getContext());
            dlg.setMessage(result.getMessage());
            dlg.addButton(R.string.close, 0, null);
            dlg.show();
            LoggingService logging = this.getService("logging");
            logging.logEvent("WalletPurchaseError", "sku", this.purchasingProduct == null ? null : this.purchasingProduct.skuList[0], "reason", IabUtils.getReason(result.getResponse()), "code", result.getResponse(), "message", result.getMessage());
        }

    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // The wallet was already credited by the server before consumeAsync, so a failure here is
        // only reported; nothing is rolled back.
        if (result.isSuccess()) {
            Log.i("zalterix_iab", "consumed " + purchase);
        } else {
            NVToast.makeText(this.getContext(), result.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("zalterix_iab", "fail to consume " + result.getMessage() + " " + purchase);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the purchase request code is handled by the billing helper; all others go to the
        // superclass.
        switch (requestCode) {
            case REQUEST_IAB_PURCHASE:
                this.iabHelper.handleActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The server is called first and the store consume only after it answers. If the server call
     * fails, the purchase stays owned and the leftover loop in the next inventory query sends it
     * again.
     */
    void consumeProduct(final Purchase purchase, final boolean silent) {
        final ProgressDialog dialog = silent ? null : new ProgressDialog(this.getContext());
        if (dialog != null) {
            dialog.show();
        }

        // Sends the sku, this app's package name, paymentType 4 and the purchase's original JSON,
        // parsed into an object, as paymentContext.
        ApiRequest req = ApiRequest.builder().post().path("/wallet/product/purchase").param("sku", purchase.getSku()).param("packageName", this.getContext().getPackageName()).param("paymentType", 4).param("paymentContext", JacksonUtils.createObjectNode(purchase.getOriginalJson())).build();
        ApiService api = this.getService("api");
        api.exec(req, new ApiResponseListener<WalletResponse>(WalletResponse.class) {
            @Override
            public void onFinish(ApiRequest req, WalletResponse response) throws Exception {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // The returned wallet replaces the current one, which updates the cached balance
                // and the header before the store consume starts.
                WalletFragment.this.adapter.setResponse(response);

                try {
                    WalletFragment.this.iabHelper.consumeAsync(purchase, WalletFragment.this);
                } catch (Exception e) {
                    NVToast.makeText(WalletFragment.this.getContext(), e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e("fail to consume product " + purchase, e);
                }

            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> hs, String message, ApiResponse resp, Throwable error) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Silent consumes, the leftover ones, report failures as a toast; user-started
                // ones use an alert dialog.
                if (silent) {
                    NVToast.makeText(WalletFragment.this.getContext(), message, Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog alertDialog = new AlertDialog(WalletFragment.this.getContext());
                    alertDialog.setMessage(message);
                    alertDialog.addButton(R.string.close, 0, null);
                    alertDialog.show();
                }

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // String resource ids double as menu item ids, and onOptionsItemSelected switches on them.
        menu.add(Menu.NONE, R.string.wallet_coin_help, Menu.NONE, R.string.wallet_coin_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, R.string.wallet_coin_history, Menu.NONE, R.string.wallet_coin_history).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.string.wallet_coin_help:
                Navigator nav = NVApplication.instance().getService("navigator");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.wallet.example/hc/en-us/sections/coins"));
                // The help page intent is passed through the navigator's intentMapping before it
                // is started.
                startActivity(nav.intentMapping(intent));
                break;
            case R.string.wallet_coin_history:
                startActivity(FragmentWrapperActivity.intent(CoinHistoryFragment.class));
                break;
        }

        // The result of super is returned even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstance) {
        // List order is wallet cells, then the product rows wrapped in dividers, then the spacer,
        // so the product list appears under the Buy Coins header that buildCells adds last.
        this.adapter = new Adapter();
        this.productAdapter = new ProductAdapter();
        DividerAdapter dividerAdapter = new DividerAdapter(this);
        dividerAdapter.setAdapter(this.productAdapter, 2);
        MergeAdapter mergeAdapter = new MergeAdapter(this);
        mergeAdapter.addAdapter(this.adapter, true);
        mergeAdapter.addAdapter(dividerAdapter, false);
        // bottom spacer
        StaticViewAdapter spacerAdapter = new StaticViewAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // The spacer is 120 dp tall; at a density of 2.0 that is 240 px.
                v.getLayoutParams().height = (int) Utils.dpToPx(WalletFragment.this.getContext(), 120);
                return v;
            }
        };

        spacerAdapter.addLayouts(android.R.layout.simple_list_item_1);
        mergeAdapter.addAdapter(spacerAdapter);
        return mergeAdapter;
    }

    /**
     * Called from several places: view creation, local broadcasts and every setResponse. It
     * rebuilds the header layout each time and reads the balance from the membership service, not
     * from the adapter.
     */
    void updateHeader() {
        int abHeight = this.getActionBarOverlaySize() + this.getStatusBarOverlaySize();
        Wallet wallet = this.adapter.getObject();
        // Invisible rather than gone until a wallet object exists, so it keeps its space.
        this.header.setVisibility(wallet == null ? View.INVISIBLE : View.VISIBLE);
        // The header height is the overlay size plus wallet_header_height, the same sum getCell
        // uses for the HEADER spacer cell, so list content starts right under the header.
        this.header.setLayout(R.layout.wallet_header, abHeight + this.getResources().getDimensionPixelSize(R.dimen.wallet_header_height));
        TextView balance = this.header.findViewById(R.id.balance);
        balance.setText(IabUtils.formatCoins(this.membership.walletBalance()));
        // The top stub is sized to the action bar plus status bar, so the header content sits
        // below the bars.
        this.header.findViewById(R.id.stub1).getLayoutParams().height = abHeight;
        View card = this.header.findViewById(R.id.membership_card);
        card.setOnClickListener(this);
        ThumbImageView cardBg = this.header.findViewById(R.id.membership_card_bg);
        ThumbImageView cardImage = this.header.findViewById(R.id.image);
        if (this.membership.isMembership()) {
            cardImage.setImageDrawable(this.getResources().getDrawable(R.drawable.membership_bar_card_active));
            cardImage.setShadowColor(Color.parseColor("#40000000"));
            ((TextView) card.findViewById(R.id.text)).setText(R.string.membership_status_wallet_active);
            cardBg.setImageDrawable(this.getResources().getDrawable(R.drawable.membership_bar_raw_bg_active));
        } else {
            // A negative value shows the active card art with the inactive text and no renew link.
            // 0 and 1 use their own strings, and above 1 the count is formatted in; for example 3
            // days shows the n-day text with 3, then two spaces and the colored renew text.
            int expired = this.membership.daysExpired();
            cardImage.setImageDrawable(this.getResources().getDrawable(expired < 0 ? R.drawable.membership_bar_card_active : R.drawable.membership_bar_card_inactive));
            cardImage.setShadowColor(expired < 0 ? Color.parseColor("#40000000") : 0);
            TextView text = card.findViewById(R.id.text);
            if (expired >= 0) {
                cardBg.setImageDrawable(new ColorDrawable(0x66000000));
                if (expired == 0) {
                    text.setText(R.string.membership_status_wallet_expired_0_day);
                } else if (expired == 1) {
                    text.setText(R.string.membership_status_wallet_expired_1_day);
                } else if (expired > 1) {
                    text.setText(this.getString(R.string.membership_status_wallet_expired_n_day, expired));
                }
            } else {
                cardBg.setImageDrawable(this.getResources().getDrawable(R.drawable.membership_bar_raw_bg_active));
                text.setText(R.string.membership_status_wallet_inactive);
            }

            if (expired >= 0) {
                SpannableString renew = new SpannableString(this.getString(R.string.membership_status_renew));
                // The color span covers the whole renew string and is added only when expired is 0
                // or more.
                renew.setSpan(new ForegroundColorSpan(0xFF0076FF), 0, renew.length(), 0);
                text.append("  ");
                text.append(renew);
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.membership_card:
                Intent intent = FragmentWrapperActivity.intent(MembershipMainFragment.class);
                intent.putExtra("Source", "Wallet");
                this.startActivity(intent);
                break;
        }

    }

    private static void alcCreate() {
        // The static field keeps the callbacks registered once per process. alcDestroy does
        // nothing, so they stay registered after this fragment is gone.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new WalletALC();
            NVApplication.instance().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }

    }

    private static void alcDestroy() {
    }

    // forwards lifecycle events of third-party ad activities to the application
    private static class WalletALC implements Application.ActivityLifecycleCallbacks {
        /**
         * Ad activities are recognised only by the package prefix of their class name.
         */
        boolean isAdsActivity(Activity activity) {
            return activity.getClass().getName().startsWith("com.fyber.") || activity.getClass().getName().startsWith("com.tapjoy.");
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (this.isAdsActivity(activity)) {
                NVApplication.instance().activityOnCreate(activity);
            }

        }

        public void onActivityDestroyed(Activity activity) {
            if (this.isAdsActivity(activity)) {
                NVApplication.instance().activityOnDestroy(activity);
            }

        }

        public void onActivityPaused(Activity activity) {
            if (this.isAdsActivity(activity)) {
                NVApplication.instance().activityOnPause(activity);
            }

        }

        public void onActivityResumed(Activity activity) {
            if (this.isAdsActivity(activity)) {
                NVApplication.instance().activityOnResume(activity);
            }

        }

        /**
         * Saving instance state is not forwarded to the application.
         */
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityStarted(Activity activity) {
            if (this.isAdsActivity(activity)) {
                NVApplication.instance().activityOnStart(activity);
            }

        }

        public void onActivityStopped(Activity activity) {
            if (this.isAdsActivity(activity)) {
                NVApplication.instance().activityOnStop(activity);
            }

        }
    }

    /**
     * Loads the wallet from /wallet and lays out a fixed list of cells. Every response passes
     * through setResponse, so the balance and header stay in step.
     */
    class Adapter extends DetailAdapter<Wallet, WalletResponse> {
        DetailAdapter.HeaderTag headerBuy;
        DetailAdapter.HeaderTag headerOffer;

        public Adapter() {
            super(WalletFragment.this);
            this.headerOffer = new DetailAdapter.HeaderTag("header.offer", R.string.get_free_coins);
            this.headerBuy = new DetailAdapter.HeaderTag("header.buy", R.string.buy_coins);
        }

        @Override
        public void setObject(Wallet v) {
            WalletResponse resp = new WalletResponse();
            resp.wallet = v;
            this.setResponse(resp);
        }

        @Override
        public Class<? extends Wallet> objectType() {
            return Wallet.class;
        }

        @Override
        protected Class<? extends WalletResponse> responseType() {
            return WalletResponse.class;
        }

        @Override
        protected ApiRequest createRequest() {
            return ApiRequest.builder().path("/wallet").build();
        }

        @Override
        protected void onObjectResponse(ApiRequest req, WalletResponse resp) {
            super.onObjectResponse(req, resp);
            // Logged once per fragment. The membership status is included only when the service
            // reports one.
            if (!WalletFragment.this.logged) {
                MembershipService membership = this.getService("membership");
                Integer status = membership.getMembershipStatus();
                LoggingService logging = this.getService("logging");
                if (status == null) {
                    logging.logEvent("WalletViewEntered", "balance", resp.wallet.totalCoins);
                } else {
                    logging.logEvent("WalletViewEntered", "membershipStatus", status, "balance", resp.wallet.totalCoins);
                }

                WalletFragment.this.logged = true;
            }

            // The reward dialog is only shown when it is not already showing and the wallet has
            // more than 0 reward coins, so repeated responses don't stack dialogs.
            if (!WalletFragment.this.claimCoinDialog.isShowing() && resp.wallet != null && resp.wallet.availableNewMemberRewardCoins > 0) {
                WalletFragment.this.claimCoinDialog.show(resp.wallet.availableNewMemberRewardCoins);
            }

        }

        @Override
        public void setResponse(WalletResponse resp) {
            // resp.wallet must not be null here. The balance is stored before super.setResponse,
            // and updateHeader runs after it, so the header reads both the new balance and the new
            // wallet object.
            WalletFragment.this.membership.updateWalletBalance(resp.wallet.totalCoins, true);
            super.setResponse(resp);
            WalletFragment.this.updateHeader();
        }

        @Override
        protected void buildCells(List<Object> cells) {
            cells.add(HEADER);
            cells.add(this.headerOffer);
            cells.add(OFFER_WALL);
            cells.add(OFFER_VIDEO);
            cells.add(this.headerBuy);
        }

        @Override
        protected void getCellTypes(List<DetailAdapter.CellType> types) {
            super.getCellTypes(types);
            types.add(HEADER);
            types.add(OFFER_WALL);
            types.add(OFFER_VIDEO);
        }

        @Override
        protected View getCell(Object obj, View convertView, ViewGroup parent) {
            View view;
            if (obj == HEADER) {
                // transparent spacer under the overlay header
                int abHeight = WalletFragment.this.getActionBarOverlaySize() + WalletFragment.this.getStatusBarOverlaySize();
                int height = abHeight + WalletFragment.this.getResources().getDimensionPixelSize(R.dimen.wallet_header_height);
                view = this.createView(android.R.layout.simple_list_item_1, parent, convertView);
                // The height is only reset, and a layout requested, when a recycled view's height
                // differs.
                if (view.getLayoutParams().height != height) {
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                }
            } else {
                // Anything that is not an offer row, such as the header tags, is built by the
                // superclass.
                if (obj != OFFER_VIDEO && obj != OFFER_WALL) {
                    return super.getCell(obj, convertView, parent);
                }

                view = this.createView(R.layout.wallet_ads_item, parent, convertView);
                ((TextView) view.findViewById(R.id.text)).setText(obj == OFFER_VIDEO ? R.string.watch_video_for_free_coins : R.string.free_coins_offer_wall);
                this.setupAnimatedIcon((NVDrawableAnimatedView) view.findViewById(R.id.icon), obj == OFFER_VIDEO);
                // A null readiness flag means loading: the progress view shows and the chevron
                // hides, and the reverse once the flag is TRUE or FALSE.
                boolean loading = (obj == OFFER_VIDEO ? WalletFragment.this.videoReady : WalletFragment.this.wallReady) == null;

                view.findViewById(R.id.progress).setVisibility(loading ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.chevron_right).setVisibility(loading ? View.GONE : View.VISIBLE);
                view.findViewById(R.id.coins).setVisibility(View.GONE);
            }

            return view;
        }

        @Override
        public View createHeaderView(CharSequence text, View convertView, ViewGroup parent) {
            View cell = this.createView(R.layout.wallet_header_item, parent, convertView);
            TextView tv = cell.findViewById(R.id.text);
            tv.setText(text);
            return cell;
        }

        @Override
        public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
            boolean handled = true;
            if (item == OFFER_WALL) {
                ((StatisticsService) this.getService("statistics")).event("Free coins offer wall").userPropInc("Free coins offer wall coins");
                WalletFragment.this.pendingAction = OFFER_WALL;
                WalletFragment.this.showPendingDlg();
                TapjoyManager.requestWall(this, WalletFragment.this.tapjoyWallCallback);
            } else if (item == OFFER_VIDEO) {
                ((StatisticsService) this.getService("statistics")).event("Watches a video for free coins").userPropInc("Watches a video for free coins");
                WalletFragment.this.pendingAction = OFFER_VIDEO;
                WalletFragment.this.showPendingDlg();
                FyberManager.requestVideo(this, WalletFragment.this.fyberVideoCallback);
            } else {
                handled = super.onItemClick(adapter, position, item, cell, subview);
            }

            return handled;
        }

        /**
         * Builds three layers in order: a background animated over 3000 ms, a static icon, and a
         * coin layer moving over 750 ms between distances from the two dimens, repeating in
         * reverse so it goes back and forth.
         */
        private void setupAnimatedIcon(NVDrawableAnimatedView iconView, boolean isOfferVideo) {
            ArrayList<NVDrawableAnimatedView.LayerConfig> configs = new ArrayList<>();
            int iconBgResId = isOfferVideo ? R.drawable.watch_video_for_coin_bg : R.drawable.coin_offer_wall_icon_bg;
            NVDrawableAnimatedView.LayerConfig iconBgConfig = new NVDrawableAnimatedView.LayerConfig.Builder(iconBgResId, 5).layerGravity(32).duration(3000).build();
            configs.add(iconBgConfig);
            int iconResId = isOfferVideo ? R.drawable.watch_video_for_coin_icon : R.drawable.coin_offer_wall_icon;
            NVDrawableAnimatedView.LayerConfig iconConfig = new NVDrawableAnimatedView.LayerConfig.Builder(iconResId, 0).layerGravity(32).build();
            configs.add(iconConfig);
            NVDrawableAnimatedView.LayerConfig coinConfig = new NVDrawableAnimatedView.LayerConfig.Builder(R.drawable.amino_icon_small_rotated, 3).duration(750).animationInterval(WalletFragment.this.getResources().getDimension(R.dimen.wallet_wall_coin_icon_translate_interval)).fromValue(WalletFragment.this.getResources().getDimension(R.dimen.wallet_wall_coin_icon_translate_offset)).layerGravity(Gravity.BOTTOM).margin(0, 0, 5, 0).repeatMode(ValueAnimator.REVERSE).build();
            configs.add(coinConfig);
            iconView.replaceLayerList(configs);
        }
    }

    /**
     * Loads the coin packs for sale. Each page response tries the inventory query, and the rows
     * read the shared inventory for prices and button state.
     */
    class ProductAdapter extends NVPagedAdapter<Product, ProductListResponse> {
        public ProductAdapter() {
            super(WalletFragment.this, -2);
        }

        @Override
        public Bundle onSaveInstanceState() {
            // Returns a new empty Bundle on every save.
            return new Bundle();
        }

        @Override
        protected Class<Product> dataType() {
            return Product.class;
        }

        @Override
        protected Class<? extends ProductListResponse> responseType() {
            return ProductListResponse.class;
        }

        @Override
        protected ApiRequest createRequest(boolean fromStart) {
            // When CLIENT_TYPE is 101 the master product list is requested without a package name;
            // otherwise the list is asked for with this app's package name.
            return NVApplication.CLIENT_TYPE == 101 ? ApiRequest.builder().path("/wallet/product/master").param("paymentType", 4).build() : ApiRequest.builder().path("/wallet/product").param("paymentType", 4).param("packageName", this.getContext().getPackageName()).build();
        }

        @Override
        protected void onPageResponse(ApiRequest req, ProductListResponse resp, int direction) {
            super.onPageResponse(req, resp, direction);
            // The super call comes first so rawList holds the new page before iabQueryInv checks
            // it.
            this.iabQueryInv();
        }

        void iabQueryInv() {
            // All four conditions must hold: setup done, a non-empty product list, and no
            // inventory yet. A second call after a successful query therefore does nothing.
            if (WalletFragment.this.iabSetUp && this.rawList() != null && !this.rawList().isEmpty() && WalletFragment.this.inventory == null) {
                try {
                    ArrayList<String> skus = new ArrayList<>();
                    for (Product product : this.rawList()) {
                        // Only the first sku of each product is queried, matching the sku used by
                        // purchase().
                        skus.add(product.skuList[0]);
                    }

                    // The second list passed is empty, and the results arrive in
                    // onQueryInventoryFinished.
                    WalletFragment.this.iabHelper.queryInventoryAsync(true, skus, new ArrayList<>(), WalletFragment.this);
                } catch (Exception e) {
                    Log.e("fail to query inventory", e);
                }
            }
        }

        @Override
        protected int getItemTypeCount() {
            return 1;
        }

        @Override
        protected int getItemType(Object obj) {
            return 0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows are never enabled for row clicks; the purchase button reaches onItemClick
            // through subviewClickListener.
            return false;
        }

        @Override
        protected View getItemView(Object obj, View convertView, ViewGroup parent) {
            Product product = (Product) obj;
            View cell = this.createView(R.layout.wallet_sku_item, parent, convertView);
            ((NVImageView) cell.findViewById(R.id.icon)).setImageUrl(product.icon);
            TextView title = cell.findViewById(R.id.title);
            title.setText(product.title);
            TextView description = cell.findViewById(R.id.text);
            description.setText(product.description);
            // skuDetails stays null until inventory loads, or when the store doesn't know the sku.
            // The button is then disabled, except when CLIENT_TYPE is 101, and the price is blank.
            SkuDetails skuDetails = WalletFragment.this.inventory == null ? null : WalletFragment.this.inventory.getSkuDetails(product.skuList[0]);

            cell.findViewById(R.id.purchase).setEnabled(NVApplication.CLIENT_TYPE == 101 || skuDetails != null);
            cell.findViewById(R.id.purchase).setOnClickListener(subviewClickListener);
            TextView price = cell.findViewById(R.id.price);
            price.setText(skuDetails == null ? null : skuDetails.getPrice());
            ThumbImageView purchaseButton = cell.findViewById(R.id.purchase_btn);
            purchaseButton.defaultDrawable = this.getContext().getResources().getDrawable(R.drawable.wallet_price_btn);
            purchaseButton.setImageUrl(null);

            return cell;
        }

        @Override
        public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
            boolean handled = true;
            // Only a click on the purchase subview of a Product row is handled here; anything else
            // goes to the superclass.
            if (item instanceof Product && subview != null && subview.getId() == R.id.purchase) {
                // When CLIENT_TYPE is 101 a guide dialog is shown and no purchase flow starts.
                if (NVApplication.CLIENT_TYPE == 101) {
                    GuidePurchaseToMasterDialog.show(this.getContext());
                } else {
                    Product product = (Product) item;
                    WalletFragment.this.purchase(product);
                }
            } else {
                handled = super.onItemClick(adapter, position, item, cell, subview);
            }

            return handled;
        }
    }
}
