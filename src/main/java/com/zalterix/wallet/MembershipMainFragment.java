/*
 * Inflates a layout whose root must be a single TextView and fills it with one status line read
 * from the "membership" service.
 */
package com.zalterix.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;

/** The user's membership: active, expired (how long ago) or none. */
public class MembershipMainFragment extends NVFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.membership_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView status = (TextView) inflater.inflate(R.layout.membership_main_fragment, container, false);
        MembershipService m = this.getService("membership");
        int expired = m.daysExpired();
        // Order matters: an active membership wins, then a negative daysExpired means none, then
        // 0, 1 and n days ago; e.g. daysExpired 3 picks the n-day string with 3 as its argument.
        status.setText(m.isMembership() ? getString(R.string.membership_status_wallet_active)
                : expired < 0 ? getString(R.string.membership_status_wallet_inactive)
                : expired == 0 ? getString(R.string.membership_status_wallet_expired_0_day)
                : expired == 1 ? getString(R.string.membership_status_wallet_expired_1_day)
                : getString(R.string.membership_status_wallet_expired_n_day, expired));
        return status;
    }
}
