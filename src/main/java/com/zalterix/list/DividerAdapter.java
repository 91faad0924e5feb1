/*
 * Wraps one adapter and puts a divider row between its rows: even positions are the inner rows at
 * half the position, and odd ones are dividers. Dividers get their own view type one past the
 * inner ones, are disabled and have no item. Changes in the inner adapter reach this one through
 * the registered observer.
 */
package com.zalterix.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;

/** The rows of another adapter with a divider row between them; flag 2 adds one after the last. */
public class DividerAdapter extends NVAdapter {
    ListAdapter adapter;
    int flags;

    public DividerAdapter(NVContext ctx) {
        super(ctx);
    }

    public void setAdapter(ListAdapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(ListAdapter adapter, int flags) {
        this.adapter = adapter;
        this.flags = flags;
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    protected int getDividerLayoutId() {
        return R.layout.list_divider;
    }

    int inner(int position) {
        // Example with 3 inner rows: positions 0, 2 and 4 give rows 0, 1 and 2; positions 1 and 3,
        // and 5 with flag 2, give -1 for a divider.
        return position % 2 == 0 && position / 2 < adapter.getCount() ? position / 2 : -1;
    }

    @Override
    public int getCount() {
        int n = adapter.getCount();
        // (flags & 2) / 2 adds one trailing divider when bit 2 is set, so 3 rows give 5, or 6 with
        // the flag; an empty inner adapter shows no dividers at all.
        return n == 0 ? 0 : 2 * n - 1 + (flags & 2) / 2;
    }

    @Override
    public Object getItem(int position) {
        int p = inner(position);
        return p < 0 ? null : adapter.getItem(p);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int p = inner(position);
        return p < 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(p);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int p = inner(position);
        return p < 0 ? createView(getDividerLayoutId(), parent, convertView) : adapter.getView(p, convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        int p = inner(position);
        return p >= 0 && adapter.isEnabled(p);
    }

    @Override
    public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
        int p = inner(position);
        return p >= 0 && this.adapter instanceof NVAdapter && ((NVAdapter) this.adapter).onItemClick(this.adapter, p, item, cell, subview);
    }
}
