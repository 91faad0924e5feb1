/*
 * API response wrapping the user's wallet figures.
 */
package com.zalterix.wallet;

import com.zalterix.model.api.ApiResponse;

public class WalletResponse extends ApiResponse {
    public Wallet wallet;
}
