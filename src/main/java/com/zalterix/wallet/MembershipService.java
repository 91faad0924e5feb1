/*
 * Holds the balance and the latest membership in memory and announces changes by local broadcast.
 * refresh fetches the global "/membership" and passes it to setMembership, which broadcasts
 * MEMBERSHIP_CHANGED only when the value differs; ACCOUNT_CHANGED clears both values and
 * refetches.
 */
package com.zalterix.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalterix.account.AccountService;
import com.zalterix.app.NVApplication;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.DateTimeFormatter;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Utils;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;

import java.util.Date;

/** Service "membership": the user's coin balance and paid membership from the server. */
public class MembershipService {
    public static class Membership {
        public Integer membershipStatus;
        public String expiredTime;
    }

    public static class MembershipResponse extends ApiResponse {
        public Membership membership;
    }

    final Context context;
    int balance;
    Membership membership;

    public MembershipService(Context context) {
        this.context = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Clearing first keeps the previous account's data from showing while the new
                // fetch runs; setMembership(null) broadcasts if a membership was held.
                balance = 0;
                setMembership(null);
                refresh();
            }
        }, new IntentFilter("com.zalterix.action.ACCOUNT_CHANGED"));
        // after the other global services are made
        Utils.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    public int walletBalance() {
        return this.balance;
    }

    public void updateWalletBalance(int coins, boolean notify) {
        this.balance = coins;
        if (notify) send("com.zalterix.action.WALLET_CHANGED");
    }

    public Integer getMembershipStatus() {
        return this.membership == null ? null : this.membership.membershipStatus;
    }

    public boolean isMembership() {
        // Only a status of exactly 1 counts as active; null or any other value gives false.
        return Integer.valueOf(1).equals(getMembershipStatus());
    }

    /** Days since the membership ended; negative when there never was one (or it runs). */
    public int daysExpired() {
        Date end = this.membership == null ? null : DateTimeFormatter.parseISO8601(this.membership.expiredTime);
        // floorDiv rounds toward the past, e.g. an end 36 hours ago gives 1, 2 hours ago gives 0
        // and 12 hours ahead gives -1; a missing or unparsable time also gives -1.
        return end == null ? -1 : (int) Math.floorDiv(System.currentTimeMillis() - end.getTime(), 86400000L);
    }

    public void refresh() {
        if (!((AccountService) NVApplication.instance().getService("account")).hasAccount()) return;
        ApiService api = NVApplication.instance().getService("api");
        api.exec(ApiRequest.builder().path("/membership").global().build(), new ApiResponseListener<MembershipResponse>(MembershipResponse.class) {
            @Override
            public void onFinish(ApiRequest req, MembershipResponse resp) {
                // A failed request reaches the listener's empty onFail, so the held membership
                // stays unchanged.
                setMembership(resp.membership);
            }
        });
    }

    void setMembership(Membership m) {
        // Compares JSON forms because Membership has no equals; two objects with the same status
        // and time match, so no broadcast is sent.
        if (!Utils.isStringEquals(JacksonUtils.writeAsString(m), JacksonUtils.writeAsString(this.membership))) {
            this.membership = m;
            send("com.zalterix.action.MEMBERSHIP_CHANGED");
        }
    }

    void send(String action) {
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent(action));
    }
}
