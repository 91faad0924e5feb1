/*
 * Supplies a blank spacer row as tall as the owning tab's topOffsetHeight, so list content starts
 * below the master top bar. The fragment must implement MasterTopOffsetAdapter, or getView fails
 * on the cast.
 */
package com.zalterix.master;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalterix.app.NVFragment;
import com.zalterix.list.AdriftAdapter;

/** One empty row as tall as the fragment's (a MasterTopOffsetAdapter) topOffsetHeight(). */
public class MasterTopAdapter extends AdriftAdapter {
    private final NVFragment fragment;

    public MasterTopAdapter(NVFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view on each call and ignores convertView, so the current topOffsetHeight
        // is read every time.
        View cell = new View(parent.getContext());
        cell.setLayoutParams(new AbsListView.LayoutParams(-1, ((MasterTopOffsetAdapter) fragment).topOffsetHeight()));
        return cell;
    }
}
