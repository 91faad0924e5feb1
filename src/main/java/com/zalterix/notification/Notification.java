/*
 * Payload of a local broadcast that tells lists an object changed; being Serializable, it can be
 * put in an intent extra.
 */
package com.zalterix.notification;

import java.io.Serializable;

/** A change of obj told to the lists showing it (a local broadcast of ACTION); action e.g. "delete". */
public class Notification implements Serializable {
    public static final String ACTION = "com.zalterix.action.NOTIFICATION";
    public Object obj;
    public String action;

    public Notification(Object obj, String action) {
        this.obj = obj;
        this.action = action;
    }
}
