/*
 * Counts a collection's elements, treating null as an empty collection of size zero.
 */
package com.zalterix.util;

import java.util.Collection;

public class CollectionUtils {
    public static int getSize(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
