/* Stand-in for the offer-wall SDK's action request (not served here). */
package com.tapjoy;

/**
 * Empty here, unlike Tapjoy's, which declares completed and cancelled.
 */
public interface TJActionRequest {
}
