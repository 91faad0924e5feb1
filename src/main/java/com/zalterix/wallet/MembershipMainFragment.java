package com.zalterix.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.util.DateTimeFormatter;

import java.text.DateFormat;
import java.util.Date;

/** The user's membership: active (until when), expired (how long ago) or none. */
public class MembershipMainFragment extends NVFragment {
    MembershipService membership;
    TextView status;
    TextView until;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MembershipMainFragment.this.bind();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.membership_title);
        this.membership = (MembershipService) this.getService("membership");
        this.registerLocalReceiver(this.receiver, new IntentFilter(MembershipService.ACTION_MEMBERSHIP_CHANGED));
        this.membership.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.membership_main_fragment, container, false);
        this.status = (TextView) view.findViewById(R.id.membership_status);
        this.until = (TextView) view.findViewById(R.id.membership_until);
        this.bind();
        return view;
    }

    @Override
    public void onDestroy() {
        this.unregisterLocalReceiver(this.receiver);
        super.onDestroy();
    }

    void bind() {
        if (this.status == null) {
            return;
        }
        int expired = this.membership.daysExpired();
        if (this.membership.isMembership()) {
            this.status.setText(R.string.membership_status_wallet_active);
        } else if (expired < 0) {
            this.status.setText(R.string.membership_status_wallet_inactive);
        } else if (expired == 0) {
            this.status.setText(R.string.membership_status_wallet_expired_0_day);
        } else if (expired == 1) {
            this.status.setText(R.string.membership_status_wallet_expired_1_day);
        } else {
            this.status.setText(this.getString(R.string.membership_status_wallet_expired_n_day, expired));
        }
        MembershipService.Membership m = this.membership.getMembership();
        Date end = m == null ? null : DateTimeFormatter.parseISO8601(m.expiredTime);
        this.until.setText(end == null ? null : this.getString(R.string.membership_until, DateFormat.getDateInstance().format(end)));
    }
}
