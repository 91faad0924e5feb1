/*
 * Pager adapter built from a list of TabInfo, one page per tab. getItem instantiates the tab's
 * fragment class with its arguments, using the tab view's context. getItemId comes from the hash
 * of the tab id; FragmentPagerAdapter uses it to tag fragments and find existing ones again.
 */
package com.zalterix.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** One page per tab; a page's fragment is kept by its tab id, so a rebuilt adapter reuses it. */
public class NVScrollablePagerAdapter extends FragmentPagerAdapter {
    /**
     * Package-private; NVBaseScrollableTabFragment reads each tab's view from here.
     */
    List<TabInfo> tabs = new ArrayList<>();

    public NVScrollablePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public static class TabInfo {
        final String id;
        final View view;
        final Class<? extends Fragment> clazz;
        final Bundle args;

        /**
         * label is not stored.
         */
        public TabInfo(String id, String label, View view, Class<? extends Fragment> clazz, Bundle args) {
            this.id = id;
            this.view = view;
            this.clazz = clazz;
            this.args = args;
        }
    }

    public void setTabs(List<TabInfo> tabs) {
        this.tabs = tabs;
        // Only the page count and the views are refreshed. Pages whose ids already have a fragment
        // keep it.
        notifyDataSetChanged();
    }

    public Fragment createFragment(int position) {
        TabInfo tab = tabs.get(position);
        // The context comes from the tab's view, so view must be non-null.
        return Fragment.instantiate(tab.view.getContext(), tab.clazz.getName(), tab.args);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public long getItemId(int position) {
        // For example, id "a" gives 97. Two ids with the same hash share one fragment tag, so the
        // second tab would show the first one's fragment.
        return tabs.get(position).id.hashCode();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
