package com.zalterix.master;

/** Told the master indicator colour whenever MasterTabFragment applies the master theme colour. */
public interface MasterAppearanceChangedListener {
    void onMasterAppearanceChanged(int indicatorColor);
}
