package com.zalterix.wallet;

import com.zalterix.app.FragmentWrapperActivity;

/** The activity the wallet screen opens in (WalletFragment.WRAPPER_ACTIVITY). */
public class WalletActivity extends FragmentWrapperActivity {
}
