/* Stand-in for the offer-wall SDK's content screen (not served here): it closes at once. */
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;

public class TJAdUnitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
