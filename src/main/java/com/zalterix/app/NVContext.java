/*
 * Shared access to named services, the Android Context and activity launching; NVActivity and
 * NVFragment both implement it.
 */
package com.zalterix.app;

import android.content.Context;
import android.content.Intent;

public interface NVContext {
    <T> T getService(String name);

    Context getContext();

    void startActivity(Intent intent);
}
