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

/**
 * Global service "membership": the signed-in user's coin balance and paid membership. The
 * membership is loaded from the server at start, on sign-in/out and on refresh(); a change sends
 * MEMBERSHIP_CHANGED, a balance update sends WALLET_CHANGED.
 */
public class MembershipService {
    public static final String ACTION_WALLET_CHANGED = "com.zalterix.action.WALLET_CHANGED";
    public static final String ACTION_MEMBERSHIP_CHANGED = "com.zalterix.action.MEMBERSHIP_CHANGED";

    public static class Membership {
        /** 1 while the membership runs, 0 once it ended. */
        public Integer membershipStatus;
        /** ISO 8601 end of the membership. */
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
                updateWalletBalance(0, false);
                setMembership(null);
                refresh();
            }
        }, new IntentFilter("com.zalterix.action.ACCOUNT_CHANGED"));
        // the other global services are made after this one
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
        if (notify) {
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent(ACTION_WALLET_CHANGED));
        }
    }

    /** The server's membership status, null when there is no membership. */
    public Integer getMembershipStatus() {
        return this.membership == null ? null : this.membership.membershipStatus;
    }

    public boolean isMembership() {
        return this.membership != null && Integer.valueOf(1).equals(this.membership.membershipStatus);
    }

    /** Whole days since the membership ended; negative when there never was one (or it runs). */
    public int daysExpired() {
        Date end = this.membership == null ? null : DateTimeFormatter.parseISO8601(this.membership.expiredTime);
        if (end == null) {
            return -1;
        }
        return (int) Math.floorDiv(System.currentTimeMillis() - end.getTime(), 24L * 60 * 60 * 1000);
    }

    public Membership getMembership() {
        return this.membership;
    }

    public void refresh() {
        AccountService account = NVApplication.instance().getService("account");
        if (!account.hasAccount()) {
            return;
        }
        ApiService api = NVApplication.instance().getService("api");
        api.exec(ApiRequest.builder().path("/membership").global().build(), new ApiResponseListener<MembershipResponse>(MembershipResponse.class) {
            @Override
            public void onFinish(ApiRequest req, MembershipResponse resp) throws Exception {
                setMembership(resp.membership);
            }
        });
    }

    void setMembership(Membership m) {
        if (!Utils.isStringEquals(JacksonUtils.writeAsString(m), JacksonUtils.writeAsString(this.membership))) {
            this.membership = m;
            LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent(ACTION_MEMBERSHIP_CHANGED));
        }
    }
}
