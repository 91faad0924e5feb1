/* Stand-in for the offer-wall SDK's set-user-id listener (not served here). */
package com.tapjoy;

public interface TJSetUserIDListener {
    void onSetUserIDSuccess();

    void onSetUserIDFailure(String message);
}
