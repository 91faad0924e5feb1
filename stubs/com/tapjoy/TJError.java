/* Stand-in for the offer-wall SDK's error (not served here). */
package com.tapjoy;

/**
 * Lacks the int code that Tapjoy's TJError carries beside message.
 */
public class TJError {
    public final String message;

    TJError(String message) {
        this.message = message;
    }
}
