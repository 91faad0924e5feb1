/*
 * A push message reduced to its numeric type.
 */
package com.zalterix.pushservice;

/** A push message. type 51 = the wallet changed. */
public class PushPayload {
    public int type;
}
