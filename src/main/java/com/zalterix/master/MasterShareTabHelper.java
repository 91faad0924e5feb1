/*
 * Ties a master tab's list scrolling to the top bar of the enclosing MasterTabFragment, moving the
 * bar up as the list's first row scrolls away. The fragment given must be a child of
 * MasterTabFragment, because offsetView casts its parent.
 */
package com.zalterix.master;

import android.view.View;
import android.widget.AbsListView;

import com.zalterix.app.NVFragment;
import com.zalterix.widget.NVListView;

/** Moves the master top bar up with a master tab's list as it scrolls. */
public class MasterShareTabHelper {
    private final NVFragment fragment;

    public MasterShareTabHelper(NVFragment fragment) {
        this.fragment = fragment;
    }

    private View offsetView() {
        return ((MasterTabFragment) fragment.getParentFragment()).getMasterTabTopOffset();
    }

    public void attachToList(NVListView listView) {
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleItemCount, int totalItemCount) {
                // Only a visible tab moves the bar, and an empty list has no first row to measure.
                if (!fragment.isHidden() && view.getChildCount() > 0) {
                    int height = offsetView().getHeight();
                    // E.g. with a bar height of 120, a first-row top of -40 gives -40, and any
                    // first position past 0 gives -120. A positive top clamps to 0.
                    offsetView().setTranslationY(-Math.max(0, first == 0 ? Math.min(-view.getChildAt(0).getTop(), height) : height));
                }
            }
        });
    }

    public void resetOffsetViewTranslation() {
        offsetView().setTranslationY(0);
    }
}
