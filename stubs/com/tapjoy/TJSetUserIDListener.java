/* Stand-in for the offer-wall SDK's set-user-id listener (the SDK is not served by any registry). */
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String message);
}
