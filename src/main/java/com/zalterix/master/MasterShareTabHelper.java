package com.zalterix.master;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.zalterix.app.NVFragment;
import com.zalterix.widget.NVListView;

/** Moves the master top bar up with the list of a master tab as it scrolls away from the top. */
public class MasterShareTabHelper {
    private final NVFragment fragment;

    public MasterShareTabHelper(NVFragment fragment) {
        this.fragment = fragment;
    }

    private View offsetView() {
        Fragment parent = fragment.getParentFragment();
        return parent instanceof MasterTabFragment ? ((MasterTabFragment) parent).getMasterTabTopOffset() : null;
    }

    public void attachToList(NVListView listView) {
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View offset = offsetView();
                if (offset == null || fragment.isHidden() || view.getChildCount() == 0) {
                    return;
                }
                int scrolled = firstVisibleItem == 0 ? -view.getChildAt(0).getTop() : offset.getHeight();
                offset.setTranslationY(-Math.max(0, Math.min(scrolled, offset.getHeight())));
            }
        });
    }

    public void resetOffsetViewTranslation() {
        View offset = offsetView();
        if (offset != null) {
            offset.setTranslationY(0);
            offset.setAlpha(1f);
        }
    }
}
