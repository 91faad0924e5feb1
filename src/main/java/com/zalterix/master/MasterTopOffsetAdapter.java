/*
 * Implemented by master tabs that reserve space for the top bar; MasterTabFragment calls
 * resetOffset when such a tab is shown.
 */
package com.zalterix.master;

/** A master tab whose content starts below the master top bar. */
public interface MasterTopOffsetAdapter {
    int topOffsetHeight();

    void resetOffset();
}
