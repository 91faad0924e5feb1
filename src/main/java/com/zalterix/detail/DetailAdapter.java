/*
 * Base list adapter that shows one object as a list of cells. The object comes from setObject or
 * from refresh, which sends the subclass's request, pulls the object out of the typed response and
 * notifies the list. Every count, item, type and view call rebuilds the cells through buildCells
 * and the types through getCellTypes, so both must give the same result for the same object. The
 * first getCount with no object starts one load.
 */
package com.zalterix.detail;

import android.view.View;
import android.view.ViewGroup;

import com.zalterix.app.NVContext;
import com.zalterix.list.NVAdapter;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.Callback;
import com.zalterix.util.NVToast;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The cells (buildCells) of one object from the server; a CellType's view type is its index in getCellTypes. */
public abstract class DetailAdapter<T, R extends ApiResponse> extends NVAdapter {
    public static class CellType {
        /**
         * Only clickable is kept. CellType has no equals, so types are found by identity: cells
         * must be the same instances that getCellTypes adds.
         */
        final boolean clickable;

        public CellType(String name) {
            this(name, false);
        }

        public CellType(String name, boolean clickable) {
            this.clickable = clickable;
        }
    }

    public static class HeaderTag {
        /**
         * Only the string resource is kept; getCell shows it as header text.
         */
        final int textRes;

        public HeaderTag(String name, int textRes) {
            this.textRes = textRes;
        }
    }

    /**
     * Every HeaderTag cell maps to this one type, which is index 0 in the base getCellTypes.
     */
    static final CellType HEADER = new CellType("header.tag");

    T object;
    /**
     * Set as soon as a load starts, so getCount asks only once even if the load fails.
     */
    boolean requested;

    public DetailAdapter(NVContext ctx) {
        super(ctx);
    }

    public abstract Class<? extends T> objectType();

    protected abstract Class<? extends R> responseType();

    protected abstract ApiRequest createRequest();

    protected void onObjectResponse(ApiRequest req, R resp) {
    }

    public void setObject(T object) {
        this.object = object;
        notifyDataSetChanged();
    }

    public T getObject() {
        return object;
    }

    public void setResponse(R resp) {
        // Throws ClassCastException if the value found in the response is not of objectType.
        object = objectType().cast(field(resp, objectType()));
        notifyDataSetChanged();
    }

    public void refresh(final int flags, final Callback<Integer> done) {
        requested = true;
        // An unchecked cast, because responseType returns a wildcard class.
        Class<R> type = (Class<R>) responseType();
        ((ApiService) getService("api")).exec(createRequest(), new ApiResponseListener<R>(type) {
            @Override
            public void onFinish(ApiRequest req, R resp) throws Exception {
                setResponse(resp);
                onObjectResponse(req, resp);
                // done runs after both success and failure, passing the caller's flags back.
                done();
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                NVToast.makeText(DetailAdapter.this.getContext(), message, 0).show();
                done();
            }

            void done() {
                // A null callback is allowed, as getCount passes.
                if (done != null) {
                    done.call(flags);
                }
            }
        });
    }

    protected void buildCells(List<Object> cells) {
    }

    protected void getCellTypes(List<CellType> types) {
        types.add(HEADER);
    }

    /**
     * The base handles HeaderTag cells only; subclasses handle their own cell types and call super
     * for headers.
     */
    protected View getCell(Object cell, View convertView, ViewGroup parent) {
        return createHeaderView(getContext().getString(((HeaderTag) cell).textRes), convertView, parent);
    }

    public abstract View createHeaderView(CharSequence text, View convertView, ViewGroup parent);

    List<Object> cells() {
        List<Object> cells = new ArrayList<>();
        // With no object yet the list is empty, so nothing is built.
        if (object != null) {
            buildCells(cells);
        }
        return cells;
    }

    List<CellType> types() {
        List<CellType> types = new ArrayList<>();
        getCellTypes(types);
        return types;
    }

    @Override
    public int getCount() {
        // For example, on the first layout the object is null and nothing is requested, so
        // refresh(0, null) starts and the count is 0. Once the response arrives, setResponse
        // notifies and the count becomes the number of built cells.
        if (object == null && !requested) {
            refresh(0, null);
        }
        return cells().size();
    }

    @Override
    public Object getItem(int position) {
        return cells().get(position);
    }

    @Override
    public int getViewTypeCount() {
        // The type list is rebuilt on each call, so getCellTypes must always add the same number
        // of types.
        return types().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object cell = getItem(position);
        // For example, with types [HEADER, A, B], a header gives 0 and cell B gives 2. A cell not
        // in the list gives -1, which becomes IGNORE_ITEM_VIEW_TYPE.
        int type = types().indexOf(cell instanceof HeaderTag ? HEADER : cell);
        return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCell(getItem(position), convertView, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        Object cell = getItem(position);
        // Only CellType cells marked clickable are enabled; headers and any other cells are not.
        return cell instanceof CellType && ((CellType) cell).clickable;
    }
}
