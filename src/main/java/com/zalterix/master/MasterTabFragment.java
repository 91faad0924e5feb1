package com.zalterix.master;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.headlines.HeadlineListFragment;
import com.zalterix.headlines.HeadlineTabFragment;
import com.zalterix.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The master screen: a top bar of three tabs over the shown tab's fragment. Tab 0 is the
 * headline channels, 1 the headlines feed, 2 explore.
 */
public class MasterTabFragment extends NVFragment implements View.OnClickListener {
    /** Where the explore tab was last opened from, e.g. "Headlines Button". */
    public static final AtomicReference<String> EXPLORE_TAB_OPEN_SOURCE = new AtomicReference<>();

    private static final Class<?>[] TABS = {HeadlineTabFragment.class, HeadlineListFragment.class, ExploreFragment.class};
    private static final int[] TAB_VIEWS = {R.id.master_tab_headlines, R.id.master_tab_feed, R.id.master_tab_explore};

    private final List<MasterAppearanceChangedListener> themeListeners = new ArrayList<>();
    private int tabIndex = -1;
    private int indicatorColor;
    private View topOffset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_master_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topOffset = view.findViewById(R.id.master_top_offset);
        for (int id : TAB_VIEWS) {
            view.findViewById(id).setOnClickListener(this);
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag("tab0") == null) {
            // All tabs are made at once (hidden until shown), so each follows the lists from the start.
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < TABS.length; i++) {
                Fragment f = Fragment.instantiate(getContext(), TABS[i].getName());
                ft.add(R.id.master_content, f, "tab" + i).hide(f);
            }
            ft.commitNow();
        }
        tabIndex = -1;
        setTabIndex(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The master theme colour may have changed while another screen was on top.
        int color = new PreferencesHelper(this).getMasterThemeColor();
        indicatorColor = color == 0 ? getResources().getColor(R.color.color_default) : color;
        updateTabViews();
        for (MasterAppearanceChangedListener l : new ArrayList<>(themeListeners)) {
            l.onMasterAppearanceChanged(indicatorColor);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", tabIndex);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            if (v.getId() == TAB_VIEWS[i]) {
                setTabIndex(i);
            }
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /** Shows tab index and hides the one shown before. */
    public void setTabIndex(int index) {
        if (index == tabIndex) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = fm.findFragmentByTag("tab" + tabIndex);
        Fragment shown = fm.findFragmentByTag("tab" + index);
        if (old != null) {
            ft.hide(old);
        }
        ft.show(shown).commitNow();
        tabIndex = index;
        updateTabViews();
        if (shown instanceof MasterTopOffsetAdapter) {
            ((MasterTopOffsetAdapter) shown).resetOffset();
        } else {
            topOffset.setTranslationY(0);
            topOffset.setAlpha(1f);
        }
        if (old instanceof NVFragment) {
            ((NVFragment) old).onActiveChanged(false);
        }
        if (shown instanceof NVFragment) {
            ((NVFragment) shown).onActiveChanged(true);
        }
    }

    private void updateTabViews() {
        if (getView() == null) {
            return;
        }
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            TextView tab = (TextView) getView().findViewById(TAB_VIEWS[i]);
            tab.setTextColor(i == tabIndex && indicatorColor != 0 ? indicatorColor
                    : getResources().getColor(R.color.master_tab_text));
        }
    }

    /** The master top bar, moved by the shown tab as its content scrolls. */
    public View getMasterTabTopOffset() {
        return topOffset;
    }

    public void addMasterThemeChangedListener(MasterAppearanceChangedListener l) {
        themeListeners.add(l);
    }

    public void removeMasterThemeChangeListener(MasterAppearanceChangedListener l) {
        themeListeners.remove(l);
    }
}
