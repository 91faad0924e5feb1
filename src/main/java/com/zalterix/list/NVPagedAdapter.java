/*
 * Keeps one list of items filled by server pages and shows it through getItemView. getCount starts
 * the first load lazily, getView asks for the next page when the last row is drawn, and refresh
 * either prepends newer items or reloads page one. All loads go through load, which remembers the
 * request in loading and drops responses to any other request. The failed flag stops automatic
 * loads after an error until notifyDataSetChanged, a refresh or a reset clears it.
 */
package com.zalterix.list;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalterix.app.NVContext;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.notification.Notification;
import com.zalterix.util.Callback;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.NVToast;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Rows from the server by pages of pageSize (<= 0: one page); the next loads when the last row shows. */
public abstract class NVPagedAdapter<T, R extends ApiResponse> extends NVAdapter {
    final int pageSize;
    List<T> list;
    /**
     * The request in flight, or null; it is also the identity key used to drop stale responses.
     */
    ApiRequest loading;
    /**
     * True once a page comes back shorter than pageSize, or after any page when paging is off.
     */
    boolean end;
    boolean failed;
    Callback<Integer> refreshDone;

    /** Set on a view inside a cell: its tap reaches onItemClick with that view as subview. */
    protected final View.OnClickListener subviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View cell = v;
            // Walks up from the tapped view to the direct child of the AdapterView, which is the
            // cell.
            while (!(cell.getParent() instanceof AdapterView)) {
                cell = (View) cell.getParent();
            }
            AdapterView<?> parent = (AdapterView<?>) cell.getParent();
            Object item = parent.getItemAtPosition(parent.getPositionForView(cell));
            // The position passed is the item's index in this adapter's own list, not its row
            // position in a wrapping adapter.
            onItemClick(NVPagedAdapter.this, list.indexOf(item), item, cell, v);
        }
    };

    public NVPagedAdapter(NVContext ctx, int pageSize) {
        super(ctx);
        this.pageSize = pageSize;
    }

    protected abstract Class<T> dataType();

    protected abstract Class<? extends R> responseType();

    protected abstract ApiRequest createRequest(boolean fromStart);

    /** When given, a refresh asks for the items newer than the first one (param since). */
    protected String itemKey(T item) {
        return null;
    }

    /** direction: -1 newer items put in front, 0 first page, 1 next page. */
    protected void onPageResponse(ApiRequest req, R resp, int direction) {
    }

    protected boolean showErrorToast(ApiResponse resp) {
        return true;
    }

    public void onNotification(Notification n) {
    }

    public List<T> rawList() {
        return list;
    }

    public void resetList() {
        list = null;
        loading = null;
        failed = false;
        load(0);
        notifyDataSetChanged();
    }

    public void resetEmptyList() {
        list = new ArrayList<>();
        loading = null;
        end = true;
        notifyDataSetChanged();
    }

    void refresh(Callback<Integer> done) {
        refreshDone = done;
        failed = false;
        // Example: when itemKey answers for the first item, a refresh asks for items since that
        // key; an empty list or a null key reloads from the first page.
        load(list != null && !list.isEmpty() && itemKey(list.get(0)) != null ? -1 : 0);
    }

    void load(final int direction) {
        // Only next-page loads (1) are not from the start; a null request ends any refresh without
        // loading.
        ApiRequest req = createRequest(direction != 1);
        if (req == null) {
            finishRefresh();
            return;
        }
        ApiRequest.Builder b = req.buildUpon();
        if (direction == -1) {
            b.param("since", itemKey(list.get(0)));
        } else if (pageSize > 0) {
            // Example with pageSize 20 and 40 items loaded: a next page asks start=40, size=20,
            // while page one asks start=0.
            b.param("start", direction == 1 ? list.size() : 0).param("size", pageSize);
        }
        loading = b.build();
        Class<R> type = (Class<R>) responseType();
        ((ApiService) getService("api")).exec(loading, new ApiResponseListener<R>(type) {
            @Override
            public void onFinish(ApiRequest req, R resp) throws Exception {
                if (req != loading) {
                    return;
                }
                loading = null;
                // The items are the response's first public List field that is set; a response
                // without one counts as an empty page.
                List<T> items = (List<T>) field(resp, List.class);
                items = items == null ? new ArrayList<T>() : items;
                if (direction == -1) {
                    // Prepending leaves end unchanged, since it says nothing about older pages.
                    list.addAll(0, items);
                } else {
                    if (direction == 0 || list == null) {
                        list = new ArrayList<>();
                    }
                    list.addAll(items);
                    // Example: with pageSize 20, a reply of 13 items marks the end; exactly 20
                    // keeps paging, even if the next page turns out empty.
                    end = pageSize <= 0 || items.size() < pageSize;
                }
                onPageResponse(req, resp, direction);
                notifyDataSetChanged();
                finishRefresh();
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                if (req != loading) {
                    return;
                }
                loading = null;
                if (showErrorToast(resp)) {
                    NVToast.makeText(getContext(), message, 0).show();
                }
                // no retry until a refresh, a reset or a change told from outside (not this one)
                failed = true;
                NVPagedAdapter.super.notifyDataSetChanged();
                finishRefresh();
            }
        });
    }

    void finishRefresh() {
        Callback<Integer> done = refreshDone;
        refreshDone = null;
        if (done != null) {
            done.call(0);
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle b = new Bundle();
        // Only the list is saved; after a restore end is false, so drawing the last restored row
        // asks for the page after it.
        b.putString("list", list == null ? null : JacksonUtils.writeAsString(list));
        return b;
    }

    void onRestoreInstanceState(Bundle b) {
        if (b != null && b.getString("list") != null) {
            list = JacksonUtils.readListAs(b.getString("list"), dataType());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Any change clears failed, so the next getCount or getView may load again.
        failed = false;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The first getCount with nothing loaded, in flight or failed starts page one, so a list
        // loads as soon as it is attached.
        if (list == null && loading == null && !failed) {
            load(0);
        }
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reaching the last row loads the next page unless paging has ended, a load is running or
        // the last one failed.
        if (position == list.size() - 1 && !end && loading == null && !failed) {
            load(1);
        }
        return getItemView(getItem(position), convertView, parent);
    }

    protected int getItemTypeCount() {
        return 1;
    }

    protected int getItemType(Object item) {
        return 0;
    }

    protected abstract View getItemView(Object item, View convertView, ViewGroup parent);
}
