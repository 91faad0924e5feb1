/* Stand-in for the app store's purchase screen (not served here): it answers unpaid at once. */
package com.zalterix.wallet.util;

import android.app.Activity;
import android.os.Bundle;

public class StorePurchaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
