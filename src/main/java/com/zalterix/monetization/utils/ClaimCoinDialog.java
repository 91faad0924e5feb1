package com.zalterix.monetization.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.NVToast;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;
import com.zalterix.wallet.IabUtils;
import com.zalterix.wallet.MembershipService;
import com.zalterix.wallet.WalletResponse;

import java.util.List;

/** Shows the new member's reward coins; Claim asks the server to credit them and updates the wallet. */
public class ClaimCoinDialog extends Dialog {
    final NVContext nvContext;
    final View claim;

    public ClaimCoinDialog(NVContext nvContext) {
        super(nvContext.getContext());
        this.nvContext = nvContext;
        this.setContentView(R.layout.claim_coin_dialog);
        this.claim = this.findViewById(R.id.claim);
        this.claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClaimCoinDialog.this.claim();
            }
        });
    }

    public void show(int coins) {
        ((TextView) this.findViewById(R.id.coins)).setText(IabUtils.formatCoins(coins));
        this.claim.setEnabled(true);
        this.show();
    }

    void claim() {
        this.claim.setEnabled(false);
        ApiRequest req = ApiRequest.builder().post().path("/wallet/new-member-reward/claim").build();
        ApiService api = (ApiService) this.nvContext.getService("api");
        api.exec(req, new ApiResponseListener<WalletResponse>(WalletResponse.class) {
            @Override
            public void onFinish(ApiRequest req, WalletResponse resp) throws Exception {
                MembershipService membership = (MembershipService) ClaimCoinDialog.this.nvContext.getService("membership");
                membership.updateWalletBalance(resp.wallet.totalCoins, true);
                ClaimCoinDialog.this.dismiss();
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                ClaimCoinDialog.this.claim.setEnabled(true);
                NVToast.makeText(ClaimCoinDialog.this.getContext(), message, 1).show();
            }
        });
    }
}
