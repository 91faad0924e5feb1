/* Stand-in for the offer-wall SDK's connect listener (the SDK is not served by any registry). */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
