package com.zalterix.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per tab. A page's fragment is kept by its tab id, so a rebuilt adapter reuses the
 * fragment of a tab it still has.
 */
public class NVScrollablePagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private List<TabInfo> tabs = new ArrayList<>();

    public NVScrollablePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public static class TabInfo {
        public final String id;
        public final String label;
        /** The tab's view in the tab strip. */
        public final View view;
        public final Class<? extends Fragment> clazz;
        public final Bundle args;

        public TabInfo(String id, String label, View view, Class<? extends Fragment> clazz, Bundle args) {
            this.id = id;
            this.label = label;
            this.view = view;
            this.clazz = clazz;
            this.args = args;
        }
    }

    public void setTabs(List<TabInfo> tabs) {
        this.tabs = new ArrayList<>(tabs);
        notifyDataSetChanged();
    }

    public TabInfo getTab(int position) {
        return tabs.get(position);
    }

    public Fragment createFragment(int position) {
        TabInfo tab = tabs.get(position);
        return Fragment.instantiate(context, tab.clazz.getName(), tab.args);
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public long getItemId(int position) {
        return tabs.get(position).id.hashCode();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).label;
    }
}
