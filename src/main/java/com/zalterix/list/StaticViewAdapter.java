package com.zalterix.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** One fixed row per layout added. */
public class StaticViewAdapter extends BaseAdapter {
    final List<Integer> layouts = new ArrayList<>();

    public void addLayouts(int... layoutIds) {
        for (int id : layoutIds) {
            this.layouts.add(id);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.layouts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.layouts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(this.layouts.size(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(this.layouts.get(position), parent, false);
    }
}
