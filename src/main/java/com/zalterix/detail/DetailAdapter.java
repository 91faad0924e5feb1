package com.zalterix.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalterix.app.NVContext;
import com.zalterix.list.NVListFragment;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.Callback;
import com.zalterix.util.NVToast;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one object loaded from the server (createRequest). buildCells lists the cells: a
 * HeaderTag shows a header with its text, other cells are drawn by getCell. No cells show until
 * the object is there; the first count asks the server for it.
 */
public abstract class DetailAdapter<T, R extends ApiResponse> extends BaseAdapter implements NVContext, NVListFragment.ClickableAdapter {
    /** A kind of cell; a clickable one is an enabled row. */
    public static class CellType {
        public final String name;
        public final boolean clickable;

        public CellType(String name) {
            this(name, false);
        }

        public CellType(String name, boolean clickable) {
            this.name = name;
            this.clickable = clickable;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /** A header cell showing the string textRes. */
    public static class HeaderTag {
        public final String name;
        public final int textRes;

        public HeaderTag(String name, int textRes) {
            this.name = name;
            this.textRes = textRes;
        }
    }

    static final CellType HEADER = new CellType("header.tag");

    final NVContext ctx;
    T object;
    boolean requested;
    List<Object> cells;
    List<CellType> types;

    public DetailAdapter(NVContext ctx) {
        this.ctx = ctx;
    }

    public abstract Class<? extends T> objectType();

    protected abstract Class<? extends R> responseType();

    /** The request of the object; null asks nothing. */
    protected ApiRequest createRequest() {
        return null;
    }

    /** Called after setResponse with a response of createRequest. */
    protected void onObjectResponse(ApiRequest req, R resp) {
    }

    public void setObject(T object) {
        this.object = object;
        this.notifyDataSetChanged();
    }

    public T getObject() {
        return this.object;
    }

    /** Takes the object of resp: its first public field of objectType(). */
    public void setResponse(R resp) {
        try {
            for (Field f : resp.getClass().getFields()) {
                if (this.objectType().isAssignableFrom(f.getType())) {
                    this.object = this.objectType().cast(f.get(resp));
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        this.notifyDataSetChanged();
    }

    /** Asks the server for the object again; done gets flags when it answered (or failed). */
    public void refresh(final int flags, final Callback<Integer> done) {
        this.requested = true;
        ApiRequest req = this.createRequest();
        if (req == null) {
            if (done != null) {
                done.call(flags);
            }
            return;
        }
        ApiService api = this.getService("api");
        @SuppressWarnings("unchecked")
        Class<R> type = (Class<R>) this.responseType();
        api.exec(req, new ApiResponseListener<R>(type) {
            @Override
            public void onFinish(ApiRequest req, R resp) throws Exception {
                DetailAdapter.this.setResponse(resp);
                DetailAdapter.this.onObjectResponse(req, resp);
                if (done != null) {
                    done.call(flags);
                }
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                NVToast.makeText(DetailAdapter.this.getContext(), message, 0).show();
                if (done != null) {
                    done.call(flags);
                }
            }
        });
    }

    protected void buildCells(List<Object> cells) {
    }

    /** The view types of the cells: one each, a CellType's own index. */
    protected void getCellTypes(List<CellType> types) {
        types.add(HEADER);
    }

    protected View getCell(Object cell, View convertView, ViewGroup parent) {
        if (cell instanceof HeaderTag) {
            return this.createHeaderView(this.getContext().getString(((HeaderTag) cell).textRes), convertView, parent);
        }
        View view = this.createView(android.R.layout.simple_list_item_1, parent, convertView);
        ((TextView) view).setText(String.valueOf(cell));
        return view;
    }

    public View createHeaderView(CharSequence text, View convertView, ViewGroup parent) {
        View view = this.createView(com.zalterix.amino.R.layout.detail_header_item, parent, convertView);
        ((TextView) view.findViewById(com.zalterix.amino.R.id.text)).setText(text);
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

    List<Object> cells() {
        if (this.cells == null) {
            this.cells = new ArrayList<>();
            if (this.object != null) {
                this.buildCells(this.cells);
            }
        }
        return this.cells;
    }

    List<CellType> types() {
        if (this.types == null) {
            this.types = new ArrayList<>();
            this.getCellTypes(this.types);
        }
        return this.types;
    }

    @Override
    public void notifyDataSetChanged() {
        this.cells = null;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (this.object == null && !this.requested) {
            this.refresh(0, null);
        }
        return this.cells().size();
    }

    @Override
    public Object getItem(int position) {
        return this.cells().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return this.types().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object cell = this.getItem(position);
        int type = this.types().indexOf(cell instanceof HeaderTag ? HEADER : cell);
        return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return this.getCell(this.getItem(position), convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Object cell = this.getItem(position);
        return cell instanceof CellType && ((CellType) cell).clickable;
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
