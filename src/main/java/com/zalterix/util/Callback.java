/*
 * A single-method hook that hands one value of type T to its receiver.
 */
package com.zalterix.util;

public interface Callback<T> {
    void call(T t);
}
