package com.zalterix.master;

/** A master tab whose content starts below the master top bar. */
public interface MasterTopOffsetAdapter {
    /** Height in pixels of the space kept free at the top for the master top bar. */
    int topOffsetHeight();

    /** Puts the master top bar (and the tab's own offset views) back in place. */
    void resetOffset();
}
