/*
 * Serves a fixed set of layout resources as list rows, one row per id in the order added,
 * inflating a row from its layout only when the list passes no recycled view.
 */
package com.zalterix.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** One fixed row per layout added. */
public class StaticViewAdapter extends AdriftAdapter {
    /**
     * Layout resource ids in row order; duplicates are kept, so adding the same id twice gives two
     * rows.
     */
    final List<Integer> layouts = new ArrayList<>();

    public StaticViewAdapter() {
        super(null);
    }

    public void addLayouts(int... layoutIds) {
        for (int id : layoutIds) {
            layouts.add(id);
        }
        // Makes the list re-read getCount and rebuild its rows after ids are appended.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layouts.get(position), parent, false);
    }
}
