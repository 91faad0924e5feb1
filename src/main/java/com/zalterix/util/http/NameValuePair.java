/*
 * One request parameter; the value may be any object, including null.
 */
package com.zalterix.util.http;

public class NameValuePair {
    public final String name;
    public final Object value;

    public NameValuePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
