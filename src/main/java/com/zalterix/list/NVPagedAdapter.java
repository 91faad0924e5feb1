package com.zalterix.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of a list loaded from the server page by page. The first page loads when the list first
 * asks for the count, the next one when the last row is shown. The items of an answer are its
 * first public List field.
 */
public abstract class NVPagedAdapter<T, R extends ApiResponse> extends BaseAdapter implements NVContext, NVListFragment.ClickableAdapter {
    final NVContext ctx;
    /** Rows per page; 0 or less loads one page only. */
    final int pageSize;
    /** null until loaded */
    List<T> list;
    ApiRequest loading;
    boolean end;
    boolean failed;
    Callback<Integer> refreshDone;

    /** For a view inside a cell: its tap reaches onItemClick with that view as subview. */
    protected final View.OnClickListener subviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View cell = v;
            while (cell.getParent() instanceof View && !(cell.getParent() instanceof AdapterView)) {
                cell = (View) cell.getParent();
            }
            if (cell.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) cell.getParent();
                Object item = list.getItemAtPosition(list.getPositionForView(cell));
                NVPagedAdapter.this.onItemClick(NVPagedAdapter.this, NVPagedAdapter.this.list == null ? -1 : NVPagedAdapter.this.list.indexOf(item), item, cell, v);
            }
        }
    };

    public NVPagedAdapter(NVContext ctx, int pageSize) {
        this.ctx = ctx;
        this.pageSize = pageSize;
    }

    protected abstract Class<T> dataType();

    protected abstract Class<? extends R> responseType();

    /** The request of a page (paging params are added to it); null loads nothing. */
    protected abstract ApiRequest createRequest(boolean fromStart);

    /** Key of an item; when given, a refresh first asks for items newer than the first one (since). */
    protected String itemKey(T item) {
        return null;
    }

    /** direction: -1 newer items put in front, 0 first page, 1 next page. */
    protected void onPageResponse(ApiRequest req, R resp, int direction) {
    }

    protected boolean showErrorToast(ApiResponse resp) {
        return true;
    }

    public List<T> rawList() {
        return this.list;
    }

    /** Clears the list and loads it again from the start. */
    public void resetList() {
        this.list = null;
        this.loading = null;
        this.failed = false;
        this.load(0);
        this.notifyDataSetChanged();
    }

    /** Clears the list to an empty, loaded one. */
    public void resetEmptyList() {
        this.list = new ArrayList<>();
        this.loading = null;
        this.end = true;
        this.notifyDataSetChanged();
    }

    public void refresh() {
        this.refresh(null);
    }

    void refresh(Callback<Integer> done) {
        this.refreshDone = done;
        this.failed = false;
        boolean newer = this.list != null && !this.list.isEmpty() && this.itemKey(this.list.get(0)) != null;
        this.load(newer ? -1 : 0);
    }

    void load(final int direction) {
        ApiRequest req = this.createRequest(direction != 1);
        if (req == null) {
            this.finishRefresh();
            return;
        }
        ApiRequest.Builder b = req.buildUpon();
        if (direction == -1) {
            b.param("since", this.itemKey(this.list.get(0)));
        } else if (this.pageSize > 0) {
            b.param("start", direction == 1 ? this.list.size() : 0).param("size", this.pageSize);
        }
        this.loading = b.build();
        ApiService api = this.getService("api");
        @SuppressWarnings("unchecked")
        Class<R> type = (Class<R>) this.responseType();
        api.exec(this.loading, new ApiResponseListener<R>(type) {
            @Override
            public void onFinish(ApiRequest req, R resp) throws Exception {
                if (req != NVPagedAdapter.this.loading) {
                    return;
                }
                NVPagedAdapter.this.loading = null;
                List<T> items = NVPagedAdapter.this.itemsOf(resp);
                if (direction == -1) {
                    NVPagedAdapter.this.list.addAll(0, items);
                } else {
                    if (direction == 0 || NVPagedAdapter.this.list == null) {
                        NVPagedAdapter.this.list = new ArrayList<>();
                    }
                    NVPagedAdapter.this.list.addAll(items);
                    NVPagedAdapter.this.end = NVPagedAdapter.this.pageSize <= 0 || items.size() < NVPagedAdapter.this.pageSize;
                }
                NVPagedAdapter.this.onPageResponse(req, resp, direction);
                NVPagedAdapter.this.notifyDataSetChanged();
                NVPagedAdapter.this.finishRefresh();
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                if (req != NVPagedAdapter.this.loading) {
                    return;
                }
                NVPagedAdapter.this.loading = null;
                if (NVPagedAdapter.this.showErrorToast(resp)) {
                    NVToast.makeText(NVPagedAdapter.this.getContext(), message, 0).show();
                }
                NVPagedAdapter.this.notifyDataSetChanged();
                // no automatic retry until a refresh, a reset or a change told from outside
                NVPagedAdapter.this.failed = true;
                NVPagedAdapter.this.finishRefresh();
            }
        });
    }

    void finishRefresh() {
        Callback<Integer> done = this.refreshDone;
        this.refreshDone = null;
        if (done != null) {
            done.call(0);
        }
    }

    @SuppressWarnings("unchecked")
    List<T> itemsOf(R resp) throws IllegalAccessException {
        for (Field f : resp.getClass().getFields()) {
            if (List.class.isAssignableFrom(f.getType())) {
                List<T> items = (List<T>) f.get(resp);
                return items == null ? Collections.<T>emptyList() : items;
            }
        }
        return Collections.emptyList();
    }

    /** Takes out a deleted item of this list. */
    public void onNotification(Notification n) {
        if (this.list != null && "delete".equals(n.action) && this.list.remove(n.obj)) {
            this.notifyDataSetChanged();
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle b = new Bundle();
        if (this.list != null) {
            b.putString("list", JacksonUtils.writeAsString(this.list));
        }
        return b;
    }

    void onRestoreInstanceState(Bundle b) {
        String json = b == null ? null : b.getString("list");
        if (json != null) {
            this.list = JacksonUtils.readListAs(json, this.dataType());
        }
    }

    @Override
    public void notifyDataSetChanged() {
        this.failed = false;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.list == null && this.loading == null && !this.failed) {
            this.load(0);
        }
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return this.getItemTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return this.getItemType(this.getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == this.list.size() - 1 && !this.end && this.loading == null && !this.failed) {
            this.load(1);
        }
        return this.getItemView(this.getItem(position), convertView, parent);
    }

    protected int getItemTypeCount() {
        return 1;
    }

    protected int getItemType(Object item) {
        return 0;
    }

    /** A row of one item; the default shows its text. */
    protected View getItemView(Object item, View convertView, ViewGroup parent) {
        View view = this.createView(android.R.layout.simple_list_item_1, parent, convertView);
        ((TextView) view).setText(String.valueOf(item));
        return view;
    }

    @Override
    public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
        return false;
    }

    /** convertView when there is one, else the layout inflated for parent. */
    protected View createView(int layoutId, ViewGroup parent, View convertView) {
        return convertView != null ? convertView : LayoutInflater.from(this.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public <S> S getService(String name) {
        return this.ctx.getService(name);
    }

    @Override
    public Context getContext() {
        return this.ctx.getContext();
    }

    @Override
    public void startActivity(Intent intent) {
        this.ctx.startActivity(intent);
    }
}
