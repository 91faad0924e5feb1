/*
 * Keeps a list of listeners and calls each one, in the order added, whenever
 * notifyAffiliationChanged runs. The context is ignored.
 */
package com.zalterix.community;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners when the user joins a community. */
public class AffiliationsService {
    public interface AffiliationChangeListener {
        void onAffiliationChanged();
    }

    private final List<AffiliationChangeListener> listeners = new ArrayList<>();

    public AffiliationsService(Context context) {
    }

    public void addAffiliationChangeListener(AffiliationChangeListener l) {
        // Duplicates are allowed: a listener added twice is called twice, and remove takes out one
        // occurrence.
        listeners.add(l);
    }

    public void removeAffiliationChangeListener(AffiliationChangeListener l) {
        listeners.remove(l);
    }

    public void notifyAffiliationChanged() {
        for (AffiliationChangeListener l : listeners) {
            l.onAffiliationChanged();
        }
    }
}
