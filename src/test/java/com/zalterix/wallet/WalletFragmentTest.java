/*
 * Robolectric tests for WalletFragment in WalletActivity against the test server: the balance and
 * membership header, the reward-coin claim, ad rows, coin products and store purchases, menu
 * links, and balance reload on push. setUp clears the static owned-purchase map, sets CLIENT_TYPE
 * and drops any TapjoyManager wall, so static state from one test does not reach the next, then
 * signs in u1. open builds the activity and idles, and row lays out the list before searching it.
 * store answers the purchase screen that the wallet started for a result.
 */
package com.zalterix.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.fyber.VideoPlayerActivity;
import com.tapjoy.TJAdUnitActivity;
import com.zalterix.AppRule;
import com.zalterix.amino.R;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVApplication;
import com.zalterix.monetization.utils.ClaimCoinDialog;
import com.zalterix.pushservice.PushPayload;
import com.zalterix.pushservice.PushService;
import com.zalterix.util.logging.LoggingService;
import com.zalterix.wallet.util.IabHelper;
import com.zalterix.wallet.util.Purchase;
import com.zalterix.wallet.util.StorePurchaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    WalletActivity activity;
    ListView list;

    @Before
    public void setUp() {
        IabHelper.OWNED.clear();
        NVApplication.CLIENT_TYPE = 100;
        TapjoyManager.wall = null;
        app.signIn("u1");
    }

    void open() {
        activity = Robolectric.buildActivity(WalletActivity.class, FragmentWrapperActivity.intent(WalletFragment.class)).setup().get();
        AppRule.idle();
        list = activity.findViewById(android.R.id.list);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    View row(String text) {
        // An exact 9000-pixel height makes the ListView create a child for each row, and only
        // laid-out children are searched. Rows with no matching text view are skipped, and null
        // means no row matched.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 9000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.text);
            if (t != null && t.getText().toString().equals(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Answers the store's purchase screen, through the request code the wallet registered. */
    void store(int result) {
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StorePurchaseActivity.class.getName(), screen.getComponent().getClassName());
        // The result carries no data intent, only the given result code.
        shadowOf(activity).receiveResult(screen, result, null);
        AppRule.idle();
    }

    void wallet(String key, int value) {
        // Edits u1's wallet on the server only; the screen shows the change only after something
        // reloads it.
        app.server.obj("wallets").with("u1").put(key, value);
    }

    @Test
    public void headerShowsBalanceAndMembershipCard() {
        // Each case is an ISO-8601 duration added to now as the paid expiry, or null to remove the
        // membership. One day ahead reads as active, one hour back as expired today, 25 hours back
        // as 1 day ago, and 121 hours back as 5 days ago.
        String[][] cases = {{"P1D", "Membership active"}, {null, "Become a member"}, {"PT-1H", "Membership expired today  Renew"},
                {"PT-25H", "Membership expired 1 day ago  Renew"}, {"PT-121H", "Membership expired 5 days ago  Renew"}};
        open();
        assertEquals("120", text(R.id.balance));
        for (String[] c : cases) {
            if (c[0] == null) app.server.obj("memberships_paid").remove("u1");
            else app.server.obj("memberships_paid").with("u1").put("expiredTime", Instant.now().plus(java.time.Duration.parse(c[0])).toString());
            ((MembershipService) activity.getService("membership")).refresh();
            AppRule.idle();
            assertEquals(c[1], ((TextView) activity.findViewById(R.id.membership_card).findViewById(R.id.text)).getText().toString());
        }
        // The card opens a page for the last case, whose text drops the Renew suffix.
        activity.findViewById(R.id.membership_card).performClick();
        FragmentWrapperActivity next = Robolectric.buildActivity(FragmentWrapperActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Membership expired 5 days ago", ((TextView) next.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getText());
    }

    @Test
    public void rewardCoinsOpenClaimDialogAndClaimAddsThem() {
        // Pending reward coins make the claim dialog appear on open; claiming adds the 50 to 120,
        // giving 170.
        wallet("availableNewMemberRewardCoins", 50);
        open();
        ClaimCoinDialog dialog = (ClaimCoinDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("50", ((TextView) dialog.findViewById(R.id.coins)).getText());
        dialog.findViewById(R.id.claim).performClick();
        AppRule.idle();
        assertFalse(dialog.isShowing());
        assertEquals("170", text(R.id.balance));
    }

    @Test
    public void adRowsSpinUntilReadyThenOpenAndLog() {
        String[] screens = {TJAdUnitActivity.class.getName(), VideoPlayerActivity.class.getName()};
        open();
        for (String r : new String[]{"Free Coins Offer Wall", "Watch a Video for Free Coins"}) {
            assertEquals(View.VISIBLE, row(r).findViewById(R.id.progress).getVisibility());
        }
        // Both ad rows spin at first. After 600 ms of main-looper time they show the chevron
        // instead, and each click opens its ad screen after a further 600 ms.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 2; i++) {
            View v = row(i == 0 ? "Free Coins Offer Wall" : "Watch a Video for Free Coins");
            assertEquals(View.GONE, v.findViewById(R.id.progress).getVisibility());
            assertEquals(View.VISIBLE, v.findViewById(R.id.chevron_right).getVisibility());
            list.performItemClick(v, list.getPositionForView(v), 0);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Each opened ad row logs a WalletAdsStarting event that names its type.
        String events = ((LoggingService) activity.getService("logging")).events().toString();
        assertTrue(events, events.contains("WalletAdsStarting type=OfferWall") && events.contains("WalletAdsStarting type=WatchVideo"));
    }

    @Test
    public void productRowsAndPurchases() throws Exception {
        open();
        View v = row("A handful of coins");
        assertEquals("100 Coins", ((TextView) v.findViewById(R.id.title)).getText());
        assertEquals("$0.99", ((TextView) v.findViewById(R.id.price)).getText());
        v.findViewById(R.id.purchase).performClick();
        // Cancelling the store screen leaves 120, while an OK result credits 100 coins for 220.
        store(Activity.RESULT_CANCELED);
        assertEquals("120", text(R.id.balance));
        row("A handful of coins").findViewById(R.id.purchase).performClick();
        store(Activity.RESULT_OK);
        assertEquals("220", text(R.id.balance));
        // An owned purchase carrying u1 in its payload is used on the next tap. The server total
        // rises by 100 to 320 and the owned map is emptied.
        IabHelper.OWNED.put("com.zalterix.amino.coins_100", new Purchase("inapp", "{productId:'com.zalterix.amino.coins_100',purchaseToken:t,developerPayload:'{\"uid\":\"u1\"}'}"));
        row("A handful of coins").findViewById(R.id.purchase).performClick();
        AppRule.idle();
        assertEquals(320, app.server.obj("wallets").with("u1").get("totalCoins").asInt());
        assertTrue(IabHelper.OWNED.isEmpty());
    }

    @Test
    public void menuOpensHelpAndHistory() {
        open();
        // Help opens an https page through ACTION_VIEW. History opens CoinHistoryFragment, whose
        // first row joins its title and date with a newline.
        shadowOf(activity).clickMenuItem(R.string.wallet_coin_help);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("https://"));
        shadowOf(activity).clickMenuItem(R.string.wallet_coin_history);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoinHistoryFragment.class.getName(), history.getStringExtra("fragment"));
        ListView rows = Robolectric.buildActivity(FragmentWrapperActivity.class, history).setup().get().findViewById(android.R.id.list);
        AppRule.idle();
        assertEquals("Welcome coins\n2025-02-01", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void pushType51ReloadsBalance() {
        open();
        // The balance changes only on the server: a type 50 push still shows 120, while type 51
        // reloads it and shows 999.
        wallet("totalCoins", 999);
        PushPayload p = new PushPayload();
        PushService push = activity.getService("push");
        p.type = 50;
        push.deliver(p);
        AppRule.idle();
        assertEquals("120", text(R.id.balance));
        p.type = 51;
        push.deliver(p);
        AppRule.idle();
        assertEquals("999", text(R.id.balance));
    }
}
