package com.zalterix.notification;

/** A change of an object (obj) told to the lists that show it; action e.g. "new", "delete". */
public class Notification {
    public Object obj;
    public String action;
}
