package com.zalterix.notification;

/** A change of obj told to the lists showing it; action e.g. "delete". */
public class Notification {
    public Object obj;
    public String action;
}
