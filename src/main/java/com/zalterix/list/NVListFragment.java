package com.zalterix.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalterix.amino.R;
import com.zalterix.app.NVFragment;
import com.zalterix.detail.DetailAdapter;
import com.zalterix.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment around a list (@android:id/list) with the adapter from createAdapter. Row clicks go to
 * the adapter that owns the row; a pull (when isSwipeRefresh) refreshes the loading adapters.
 */
public abstract class NVListFragment extends NVFragment implements SwipeRefreshLayout.OnRefreshListener {
    /** An adapter whose rows handle clicks; subview is the tapped view inside the cell, or null. */
    public interface ClickableAdapter {
        boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview);
    }

    ListView listView;
    ListAdapter adapter;
    SwipeRefreshLayout swipeRefresh;

    protected abstract ListAdapter createAdapter(Bundle savedInstanceState);

    public boolean isSwipeRefresh() {
        return false;
    }

    /** Extra height over the list's top (e.g. tabs over it); the refresh spinner starts below it. */
    protected int externalOffset() {
        return 0;
    }

    protected void onListViewCreated(ListView list, Bundle savedInstanceState) {
    }

    public ListView getListView() {
        return this.listView;
    }

    public ListAdapter getListAdapter() {
        return this.adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = (ListView) view.findViewById(android.R.id.list);
        this.adapter = this.createAdapter(savedInstanceState);
        if (savedInstanceState != null) {
            List<ListAdapter> leaves = leaves(this.adapter);
            for (int i = 0; i < leaves.size(); i++) {
                if (leaves.get(i) instanceof NVPagedAdapter) {
                    ((NVPagedAdapter<?, ?>) leaves.get(i)).onRestoreInstanceState(savedInstanceState.getBundle("adapter" + i));
                }
            }
        }
        this.onListViewCreated(this.listView, savedInstanceState);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter a = NVListFragment.this.adapter;
                int p = position - NVListFragment.this.listView.getHeaderViewsCount();
                if (a instanceof ClickableAdapter && p >= 0 && p < a.getCount()) {
                    ((ClickableAdapter) a).onItemClick(a, p, a.getItem(p), view, null);
                }
            }
        });
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setEnabled(this.isSwipeRefresh());
            this.swipeRefresh.setOnRefreshListener(this);
            int start = this.getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_start) + this.externalOffset();
            int end = this.getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_end) + this.externalOffset();
            this.swipeRefresh.setProgressViewOffset(false, start, end);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        List<ListAdapter> leaves = leaves(this.adapter);
        for (int i = 0; i < leaves.size(); i++) {
            if (leaves.get(i) instanceof NVPagedAdapter) {
                outState.putBundle("adapter" + i, ((NVPagedAdapter<?, ?>) leaves.get(i)).onSaveInstanceState());
            }
        }
    }

    /** Refreshes every paged and detail adapter of the list; the spinner stops when all answered. */
    @Override
    public void onRefresh() {
        final int[] pending = {1};
        Callback<Integer> done = new Callback<Integer>() {
            @Override
            public void call(Integer flags) {
                if (--pending[0] == 0 && NVListFragment.this.swipeRefresh != null) {
                    NVListFragment.this.swipeRefresh.setRefreshing(false);
                }
            }
        };
        for (ListAdapter a : leaves(this.adapter)) {
            if (a instanceof NVPagedAdapter) {
                pending[0]++;
                ((NVPagedAdapter<?, ?>) a).refresh(done);
            } else if (a instanceof DetailAdapter) {
                pending[0]++;
                ((DetailAdapter<?, ?>) a).refresh(1, done);
            }
        }
        done.call(0);
    }

    /** The adapters inside Merge and Divider adapters, in row order. */
    static List<ListAdapter> leaves(ListAdapter a) {
        List<ListAdapter> out = new ArrayList<>();
        if (a instanceof MergeAdapter) {
            for (ListAdapter child : ((MergeAdapter) a).getAdapters()) {
                out.addAll(leaves(child));
            }
        } else if (a instanceof DividerAdapter) {
            out.addAll(leaves(((DividerAdapter) a).getAdapter()));
        } else if (a != null) {
            out.add(a);
        }
        return out;
    }
}
