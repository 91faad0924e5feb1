/*
 * Base fragment that pairs a ViewPager with a strip of tab views. After the view is created, it
 * finds the pager and the strip. resetAdapter then asks the subclass for a fresh adapter, fills
 * the strip with each tab's view, makes a tap move to that page, and marks the current page's tab
 * as selected. tabSelector keeps the selected state in step as pages change.
 */
package com.zalterix.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalterix.amino.R;

/** A pager (id pager) under a strip (id tabs) of the adapter's tab views; a tap selects its page. */
public abstract class NVBaseScrollableTabFragment extends NVFragment {
    protected ViewPager mViewPager;
    private ViewGroup tabs;
    /**
     * Marks only the tab at the selected position as selected and clears the rest; a position past
     * the last child leaves all of them cleared.
     */
    private final ViewPager.OnPageChangeListener tabSelector = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setSelected(i == position);
        }
    };

    protected abstract NVScrollablePagerAdapter createAdapter();

    /** null keeps the layout's background. */
    public Drawable tabLayoutBackground() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.pager);
        tabs = view.findViewById(R.id.tabs);
        // tabLayoutBackground is called twice, and the drawable that is set comes from the second
        // call.
        if (tabLayoutBackground() != null) tabs.setBackground(tabLayoutBackground());
        mViewPager.addOnPageChangeListener(tabSelector);
        resetAdapter();
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds another listener next to tabSelector rather than replacing it. onViewCreated must
        // have run first, otherwise mViewPager is null.
        mViewPager.addOnPageChangeListener(listener);
    }

    public void resetAdapter() {
        // onViewCreated calls this itself once the pager exists.
        if (mViewPager == null) return; // no view yet
        NVScrollablePagerAdapter adapter = createAdapter();
        mViewPager.setAdapter(adapter);
        // Old tabs are removed first, so a rebuilt adapter never leaves stale tabs in the strip.
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy, so each tab's listener keeps its own page index.
            final int position = i;
            View tab = adapter.tabs.get(i).view;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabs.addView(tab);
        }
        // After the strip is rebuilt, the selection is synced by hand to whatever page the pager
        // now shows.
        tabSelector.onPageSelected(mViewPager.getCurrentItem());
    }
}
