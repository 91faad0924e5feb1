/*
 * Dialog that shows a coin count and, when Claim is pressed, posts the claim request through the
 * api service. On success the membership service gets the new total from the response and the
 * dialog closes. On failure the message is shown as a toast and the dialog stays open. The content
 * view is set in the constructor, so show(int) can fill in the coin text before showing.
 */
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
public class ClaimCoinDialog extends Dialog implements View.OnClickListener {
    final NVContext nvContext;

    public ClaimCoinDialog(NVContext nvContext) {
        super(nvContext.getContext());
        this.nvContext = nvContext;
        this.setTitle(R.string.claim_coin_title);
        this.setContentView(R.layout.claim_coin_dialog);
        this.findViewById(R.id.claim).setOnClickListener(this);
    }

    /**
     * Formats the coins with IabUtils, then calls the plain show().
     */
    public void show(int coins) {
        ((TextView) this.findViewById(R.id.coins)).setText(IabUtils.formatCoins(coins));
        this.show();
    }

    @Override
    public void onClick(View v) {
        // The request carries no amount; the reply's wallet totalCoins replaces the local balance.
        ApiService api = this.nvContext.getService("api");
        api.exec(ApiRequest.builder().post().path("/wallet/new-member-reward/claim").build(), new ApiResponseListener<WalletResponse>(WalletResponse.class) {
            @Override
            public void onFinish(ApiRequest req, WalletResponse resp) {
                ((MembershipService) nvContext.getService("membership")).updateWalletBalance(resp.wallet.totalCoins, true);
                // Closes only after a successful claim.
                dismiss();
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                // Shows the failure message and leaves the dialog open so Claim can be pressed
                // again.
                NVToast.makeText(getContext(), message, 1).show();
            }
        });
    }
}
