package com.zalterix.app;

import android.content.Context;
import android.content.Intent;

/**
 * What screens and adapters run in: named services, the Android context and activity starts.
 */
public interface NVContext {
    <T> T getService(String name);

    Context getContext();

    void startActivity(Intent intent);
}
