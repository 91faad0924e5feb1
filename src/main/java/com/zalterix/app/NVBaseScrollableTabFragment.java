package com.zalterix.app;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zalterix.amino.R;

/**
 * A pager (id pager) under a scrollable tab strip (id tabs) made of the adapter's tab views. A tap
 * on a tab selects its page; the selected tab is marked selected and scrolled into view.
 */
public abstract class NVBaseScrollableTabFragment extends NVFragment {
    protected ViewPager mViewPager;
    private ViewGroup tabs;
    private ViewPager.OnPageChangeListener pageChangeListener;

    protected abstract NVScrollablePagerAdapter createAdapter();

    /** The tab strip's background; null keeps the layout's. */
    public Drawable tabLayoutBackground() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        tabs = (ViewGroup) view.findViewById(R.id.tabs);
        Drawable bg = tabLayoutBackground();
        if (bg != null) {
            tabs.setBackground(bg);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        resetAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewPager = null;
        tabs = null;
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (listener != null) {
            mViewPager.addOnPageChangeListener(listener);
        }
    }

    /** Rebuilds the pages and the tab strip from a new createAdapter(). */
    public void resetAdapter() {
        if (mViewPager == null) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        NVScrollablePagerAdapter adapter = createAdapter();
        mViewPager.setAdapter(adapter);
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getTab(i).view;
            if (tab.getParent() != null) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            tabs.addView(tab);
        }
        if (current < adapter.getCount()) {
            mViewPager.setCurrentItem(current, false);
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        if (position < tabs.getChildCount()) {
            View tab = tabs.getChildAt(position);
            tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()));
        }
    }
}
