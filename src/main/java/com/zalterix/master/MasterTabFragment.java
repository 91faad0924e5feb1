/*
 * Builds the master screen's top bar of tab labels and keeps one child fragment per tab. All three
 * are added at once and switched by show and hide. setTabIndex hides every tab but the chosen one,
 * recolours the labels, resets the bar's translation and the shown tab's offset, and tells the old
 * and new tabs that their activity changed. onResume reads the theme color from preferences and
 * pushes it to registered listeners. Child tabs reach the bar through getMasterTabTopOffset so
 * they can move it while they scroll.
 */
package com.zalterix.master;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.headlines.HeadlineListFragment;
import com.zalterix.headlines.HeadlineTabFragment;
import com.zalterix.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The master screen: a top bar of three tabs (headline channels, headlines feed, explore) over the shown tab. */
public class MasterTabFragment extends NVFragment implements View.OnClickListener {
    /** Where the explore tab was last opened from, e.g. "Headlines Button". */
    public static final AtomicReference<String> EXPLORE_TAB_OPEN_SOURCE = new AtomicReference<>();

    /**
     * The index is also the tag suffix "tab"+i, the position in LABELS and the child position in
     * topOffset, so these must stay the same length and order.
     */
    private static final Class<?>[] TABS = {HeadlineTabFragment.class, HeadlineListFragment.class, ExploreFragment.class};
    private static final String[] LABELS = {"Headlines", "My Feed", "Explore"};

    private final List<MasterAppearanceChangedListener> themeListeners = new ArrayList<>();
    /**
     * Index of the shown tab; -1 before the first setTabIndex so that index 0 is not skipped.
     */
    private int tabIndex;
    private int indicatorColor;
    private LinearLayout topOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_master_tab, container, false);
        topOffset = view.findViewById(R.id.master_top_offset);
        for (int i = 0; i < TABS.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(LABELS[i]);
            tab.setGravity(17);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the bar equally among the labels; height -1 fills the
            // bar.
            topOffset.addView(tab, new LinearLayout.LayoutParams(0, -1, 1));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Child fragments survive recreation, so tabs are added only when "tab0" is missing;
        // commitNow makes them findable at once for setTabIndex below.
        if (getChildFragmentManager().findFragmentByTag("tab0") == null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (int i = 0; i < TABS.length; i++) {
                ft.add(R.id.master_content, Fragment.instantiate(getContext(), TABS[i].getName()), "tab" + i);
            }
            ft.commitNow();
        }
        // Resets the index so setTabIndex(0) is not short-circuited, including after view
        // recreation, when the field still holds the old index.
        tabIndex = -1;
        setTabIndex(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        indicatorColor = new PreferencesHelper(this).getMasterThemeColor();
        // Zero means no stored color, so the default resource color is used.
        if (indicatorColor == 0) {
            indicatorColor = getResources().getColor(R.color.color_default);
        }
        updateTabViews();
        // Listeners are told on every resume, not only when the color changes.
        for (MasterAppearanceChangedListener l : themeListeners) {
            l.onMasterAppearanceChanged(indicatorColor);
        }
    }

    @Override
    public void onClick(View v) {
        setTabIndex((Integer) v.getTag());
    }

    /** Shows tab index, hides the others. */
    public void setTabIndex(int index) {
        // Reselecting the shown tab does nothing, including making no onActiveChanged calls.
        if (index == tabIndex) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            Fragment f = fm.findFragmentByTag("tab" + i);
            // Relies on onViewCreated having added all three tags; a missing one would pass null
            // to show or hide.
            if (i == index) ft.show(f); else ft.hide(f);
        }
        // Applies the show and hide at once, so the lookups and callbacks below see the new state.
        ft.commitNow();
        // Looked up before tabIndex changes; on the first call tabIndex is -1, so "tab-1" finds
        // nothing and old is null.
        Fragment old = fm.findFragmentByTag("tab" + tabIndex), shown = fm.findFragmentByTag("tab" + index);
        tabIndex = index;
        updateTabViews();
        // The bar returns to full view on each switch, and the new tab then resets its own offset.
        topOffset.setTranslationY(0);
        if (shown instanceof MasterTopOffsetAdapter) {
            ((MasterTopOffsetAdapter) shown).resetOffset();
        }
        // The old tab is told it is inactive before the new one is told it is active.
        if (old != null) {
            ((NVFragment) old).onActiveChanged(false);
        }
        ((NVFragment) shown).onActiveChanged(true);
    }

    /**
     * The selected label uses indicatorColor and the others a fixed grey.
     */
    private void updateTabViews() {
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) topOffset.getChildAt(i)).setTextColor(i == tabIndex ? indicatorColor : 0xFF757575);
        }
    }

    public View getMasterTabTopOffset() {
        return topOffset;
    }

    public void addMasterThemeChangedListener(MasterAppearanceChangedListener l) {
        themeListeners.add(l);
    }

    /**
     * List.remove drops one equal entry, so a listener added twice must be removed twice.
     */
    public void removeMasterThemeChangeListener(MasterAppearanceChangedListener l) {
        themeListeners.remove(l);
    }
}
