/* Stand-in for the offer-wall SDK's action request (the SDK is not served by any registry). */
package com.tapjoy;

public interface TJActionRequest {
}
