/*
 * Callback that receives the master screen's indicator color each time the master fragment
 * resumes.
 */
package com.zalterix.master;

public interface MasterAppearanceChangedListener {
    void onMasterAppearanceChanged(int indicatorColor);
}
