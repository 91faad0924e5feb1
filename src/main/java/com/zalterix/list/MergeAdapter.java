/*
 * Lists the rows of its adapters one after another, in the order they were added. find resolves
 * every position into the owning adapter and a position inside it, and view types are shifted so
 * that each adapter's types get their own range. Each added adapter is observed, so its changes
 * refresh the whole list.
 */
package com.zalterix.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zalterix.app.NVContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rows of several adapters in turn; a row is enabled when its adapter was added clickable and enables it. */
public class MergeAdapter extends NVAdapter {
    final List<ListAdapter> adapters = new ArrayList<>();
    final Set<ListAdapter> clickableAdapters = new HashSet<>();

    public MergeAdapter(NVContext ctx) {
        super(ctx);
    }

    public void addAdapter(ListAdapter adapter) {
        addAdapter(adapter, false);
    }

    public void addAdapter(ListAdapter adapter, boolean clickable) {
        adapters.add(adapter);
        if (clickable) {
            clickableAdapters.add(adapter);
        }
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public List<ListAdapter> getAdapters() {
        return adapters;
    }

    /** Index of the adapter holding pos[0], which becomes the position inside it. */
    int find(int[] pos) {
        int i = 0;
        // Example with counts 2, 0 and 3: position 3 skips the 2 rows of the first adapter, then
        // the empty second one, and lands on row 1 of the third.
        while (pos[0] >= adapters.get(i).getCount()) {
            pos[0] -= adapters.get(i++).getCount();
        }
        return i;
    }

    @Override
    public int getCount() {
        int n = 0;
        for (ListAdapter a : adapters) {
            n += a.getCount();
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        int[] pos = {position};
        return adapters.get(find(pos)).getItem(pos[0]);
    }

    @Override
    public int getViewTypeCount() {
        int n = 0;
        for (ListAdapter a : adapters) {
            n += a.getViewTypeCount();
        }
        // At least 1, because ListView refuses a view type count below one, which an empty set of
        // adapters would give.
        return Math.max(n, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] pos = {position};
        int i = find(pos);
        int type = adapters.get(i).getItemViewType(pos[0]);
        // Example: a first adapter with 2 types and a second answering type 0 gives 2; a negative
        // type such as the ignore value stays unshifted.
        for (int j = 0; j < i && type >= 0; j++) {
            type += adapters.get(j).getViewTypeCount();
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] pos = {position};
        return adapters.get(find(pos)).getView(pos[0], convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        int[] pos = {position};
        ListAdapter a = adapters.get(find(pos));
        // Rows of adapters added without clickable are always disabled, whatever those adapters
        // report.
        return clickableAdapters.contains(a) && a.isEnabled(pos[0]);
    }

    @Override
    public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
        int[] pos = {position};
        ListAdapter a = adapters.get(find(pos));
        return a instanceof NVAdapter && ((NVAdapter) a).onItemClick(a, pos[0], item, cell, subview);
    }
}
