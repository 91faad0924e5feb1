/* Stand-in for the offer-wall SDK's connect listener (not served here). */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
