package com.zalterix.wallet;

import com.zalterix.app.FragmentWrapperActivity;

/**
 * The activity the wallet screen opens in (WalletFragment.WRAPPER_ACTIVITY), so the wallet and the
 * ad screens it starts stay apart from the other wrapped screens.
 */
public class WalletActivity extends FragmentWrapperActivity {
}
