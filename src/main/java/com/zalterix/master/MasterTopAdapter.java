package com.zalterix.master;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zalterix.app.NVFragment;
import com.zalterix.list.AdriftAdapter;

/** One empty row as tall as the fragment's topOffsetHeight(), kept under the master top bar. */
public class MasterTopAdapter extends AdriftAdapter {
    private final NVFragment fragment;

    /** fragment must implement MasterTopOffsetAdapter. */
    public MasterTopAdapter(NVFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView : new View(parent.getContext());
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ((MasterTopOffsetAdapter) fragment).topOffsetHeight()));
        return cell;
    }
}
