/* Stand-in for the offer-wall SDK's error (the SDK is not served by any registry). */
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
