package com.zalterix.list;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zalterix.app.NVContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of several adapters one after another. Rows of an adapter added as clickable are
 * enabled as that adapter says; the others are not. A row click goes to the adapter of the row.
 */
public class MergeAdapter extends BaseAdapter implements NVListFragment.ClickableAdapter {
    final List<ListAdapter> adapters = new ArrayList<>();
    final List<Boolean> clickable = new ArrayList<>();
    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            MergeAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            MergeAdapter.this.notifyDataSetInvalidated();
        }
    };

    public MergeAdapter(NVContext ctx) {
    }

    public void addAdapter(ListAdapter adapter) {
        this.addAdapter(adapter, false);
    }

    public void addAdapter(ListAdapter adapter, boolean clickable) {
        this.adapters.add(adapter);
        this.clickable.add(clickable);
        adapter.registerDataSetObserver(this.observer);
        this.notifyDataSetChanged();
    }

    public List<ListAdapter> getAdapters() {
        return this.adapters;
    }

    /** Index of the adapter holding position; pos[0] becomes the position inside it. */
    int find(int[] pos) {
        for (int i = 0; i < this.adapters.size(); i++) {
            int n = this.adapters.get(i).getCount();
            if (pos[0] < n) {
                return i;
            }
            pos[0] -= n;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int n = 0;
        for (ListAdapter a : this.adapters) {
            n += a.getCount();
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        int[] pos = {position};
        return this.adapters.get(this.find(pos)).getItem(pos[0]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int n = 0;
        for (ListAdapter a : this.adapters) {
            n += a.getViewTypeCount();
        }
        return Math.max(n, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] pos = {position};
        int i = this.find(pos);
        int type = this.adapters.get(i).getItemViewType(pos[0]);
        if (type < 0) {
            return type;
        }
        for (int j = 0; j < i; j++) {
            type += this.adapters.get(j).getViewTypeCount();
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] pos = {position};
        return this.adapters.get(this.find(pos)).getView(pos[0], convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] pos = {position};
        int i = this.find(pos);
        return this.clickable.get(i) && this.adapters.get(i).isEnabled(pos[0]);
    }

    @Override
    public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
        int[] pos = {position};
        ListAdapter a = this.adapters.get(this.find(pos));
        return a instanceof NVListFragment.ClickableAdapter && ((NVListFragment.ClickableAdapter) a).onItemClick(a, pos[0], item, cell, subview);
    }
}
