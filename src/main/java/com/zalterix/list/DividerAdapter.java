package com.zalterix.list;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;

/**
 * The rows of another adapter with a divider row (getDividerLayoutId) between them; the flags of
 * setAdapter add one before the first row (1) and/or after the last row (2).
 */
public class DividerAdapter extends BaseAdapter implements NVListFragment.ClickableAdapter {
    static final int DIVIDER_TOP = 1;
    static final int DIVIDER_BOTTOM = 2;

    final NVContext ctx;
    ListAdapter adapter;
    int flags;
    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            DividerAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            DividerAdapter.this.notifyDataSetInvalidated();
        }
    };

    public DividerAdapter(NVContext ctx) {
        this.ctx = ctx;
    }

    public void setAdapter(ListAdapter adapter) {
        this.setAdapter(adapter, 0);
    }

    public void setAdapter(ListAdapter adapter, int flags) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.observer);
        }
        this.adapter = adapter;
        this.flags = flags;
        adapter.registerDataSetObserver(this.observer);
        this.notifyDataSetChanged();
    }

    public ListAdapter getAdapter() {
        return this.adapter;
    }

    protected int getDividerLayoutId() {
        return R.layout.list_divider;
    }

    int top() {
        return (this.flags & DIVIDER_TOP) != 0 ? 1 : 0;
    }

    /** Position in the wrapped adapter, or -1 for a divider row. */
    int inner(int position) {
        int p = position - this.top();
        return p >= 0 && p % 2 == 0 && p / 2 < this.adapter.getCount() ? p / 2 : -1;
    }

    @Override
    public int getCount() {
        int n = this.adapter == null ? 0 : this.adapter.getCount();
        return n == 0 ? 0 : this.top() + 2 * n - 1 + ((this.flags & DIVIDER_BOTTOM) != 0 ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        int p = this.inner(position);
        return p < 0 ? null : this.adapter.getItem(p);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return this.adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int p = this.inner(position);
        return p < 0 ? this.adapter.getViewTypeCount() : this.adapter.getItemViewType(p);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int p = this.inner(position);
        if (p >= 0) {
            return this.adapter.getView(p, convertView, parent);
        }
        return convertView != null ? convertView : LayoutInflater.from(this.ctx.getContext()).inflate(this.getDividerLayoutId(), parent, false);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int p = this.inner(position);
        return p >= 0 && this.adapter.isEnabled(p);
    }

    @Override
    public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
        int p = this.inner(position);
        return p >= 0 && this.adapter instanceof NVListFragment.ClickableAdapter && ((NVListFragment.ClickableAdapter) this.adapter).onItemClick(this.adapter, p, item, cell, subview);
    }
}
