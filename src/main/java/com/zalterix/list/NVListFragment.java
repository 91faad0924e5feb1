/*
 * Base list screen: createAdapter builds the adapter, possibly a tree of MergeAdapter and
 * DividerAdapter, and leaves flattens that tree to reach every NVPagedAdapter. Through the leaves
 * it saves and restores paged lists, forwards local notification broadcasts and runs
 * pull-to-refresh. Clicks go to the root adapter, and a wrapping root hands them down with the
 * inner position. The notification receiver lives from onCreate to onDestroy, longer than the
 * view.
 */
package com.zalterix.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zalterix.notification.Notification;
import com.zalterix.util.Callback;

import java.util.ArrayList;
import java.util.List;

/** A list (@android:id/list) of createAdapter's rows; a row click goes to the adapter owning it. */
public abstract class NVListFragment extends NVFragment implements SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    ListAdapter adapter;
    SwipeRefreshLayout swipeRefresh;

    final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every paged leaf gets the same Notification object, taken from the broadcast's
            // extra.
            for (ListAdapter a : leaves(adapter)) {
                if (a instanceof NVPagedAdapter) {
                    ((NVPagedAdapter<?, ?>) a).onNotification((Notification) intent.getSerializableExtra("notification"));
                }
            }
        }
    };

    protected abstract ListAdapter createAdapter(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerLocalReceiver(notificationReceiver, new IntentFilter(Notification.ACTION));
    }

    @Override
    public void onDestroy() {
        unregisterLocalReceiver(notificationReceiver);
        super.onDestroy();
    }

    public boolean isSwipeRefresh() {
        return false;
    }

    /**
     * Pixels added to both the start and the end of the refresh spinner's travel.
     */
    protected int externalOffset() {
        return 0;
    }

    protected void onListViewCreated(ListView list, Bundle savedInstanceState) {
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(android.R.id.list);
        adapter = createAdapter(savedInstanceState);
        // Lists are restored before setAdapter, because the ListView's first getCount would
        // otherwise see a null list and start loading page one over the saved rows.
        state(savedInstanceState, false);
        // Subclass setup such as padding and scroll listeners runs before the adapter is attached.
        onListViewCreated(listView, savedInstanceState);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A whole-row click passes a null subview, along with the root adapter's position
                // and item, which wrappers translate.
                if (adapter instanceof NVAdapter) {
                    ((NVAdapter) adapter).onItemClick(adapter, position, adapter.getItem(position), view, null);
                }
            }
        });
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        if (swipeRefresh != null) {
            // The swipe gesture stays off unless a subclass overrides isSwipeRefresh.
            swipeRefresh.setEnabled(isSwipeRefresh());
            swipeRefresh.setOnRefreshListener(this);
            int offset = externalOffset();
            swipeRefresh.setProgressViewOffset(false, offset + getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_start), offset + getResources().getDimensionPixelOffset(R.dimen.swipe_refresh_end));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        state(outState, true);
    }

    /** Saves or restores the lists of the paged adapters. */
    void state(Bundle b, boolean save) {
        // Keys are "adapter" plus the leaf index, so the adapter tree must have the same shape
        // when restored as when saved; non-paged leaves still use up an index.
        List<ListAdapter> leaves = leaves(adapter);
        for (int i = 0; b != null && i < leaves.size(); i++) {
            if (leaves.get(i) instanceof NVPagedAdapter) {
                NVPagedAdapter<?, ?> a = (NVPagedAdapter<?, ?>) leaves.get(i);
                if (save) {
                    b.putBundle("adapter" + i, a.onSaveInstanceState());
                } else {
                    a.onRestoreInstanceState(b.getBundle("adapter" + i));
                }
            }
        }
    }

    /** Refreshes the paged adapters; the spinner stops when all have answered. */
    @Override
    public void onRefresh() {
        // The counter starts at 1, and the final done.call(0) removes that 1, so the spinner stops
        // only once every started refresh has answered, even when some answer at once or there are
        // none. Example with two paged leaves: 1 + 2 = 3, the final call leaves 2, and the two
        // answers bring it to 0.
        final int[] pending = {1};
        Callback<Integer> done = new Callback<Integer>() {
            @Override
            public void call(Integer flags) {
                if (--pending[0] == 0 && swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        };
        for (ListAdapter a : leaves(adapter)) {
            if (a instanceof NVPagedAdapter) {
                pending[0]++;
                ((NVPagedAdapter<?, ?>) a).refresh(done);
            }
        }
        done.call(0);
    }

    /**
     * Depth-first in adapter order, so indices stay the same for the same tree; wrappers
     * themselves never appear in the result.
     */
    static List<ListAdapter> leaves(ListAdapter a) {
        List<ListAdapter> out = new ArrayList<>();
        if (a instanceof MergeAdapter) {
            for (ListAdapter child : ((MergeAdapter) a).getAdapters()) {
                out.addAll(leaves(child));
            }
        } else if (a instanceof DividerAdapter) {
            out.addAll(leaves(((DividerAdapter) a).getAdapter()));
        } else {
            out.add(a);
        }
        return out;
    }
}
