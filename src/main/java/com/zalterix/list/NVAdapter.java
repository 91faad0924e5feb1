/*
 * Common base of the list adapters: it forwards service, context and activity calls to the
 * NVContext it was made with, so an adapter can be passed wherever an NVContext is wanted.
 * Wrapping adapters register the observer on their children, so any change in a child renotifies
 * the wrapper.
 */
package com.zalterix.list;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zalterix.app.NVContext;

import java.lang.reflect.Field;

/** Base of the list adapters: the services of the context that made it, cell views, row clicks. */
public abstract class NVAdapter extends BaseAdapter implements NVContext {
    final NVContext ctx;
    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public NVAdapter(NVContext ctx) {
        this.ctx = ctx;
    }

    public boolean onItemClick(ListAdapter adapter, int position, Object item, View cell, View subview) {
        return false;
    }

    protected View createView(int layoutId, ViewGroup parent, View convertView) {
        // A recycled view is returned as is, so callers must keep differently inflated layouts
        // apart by view type.
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }

    /** The first public field of o of the given type that is set, or null. */
    protected static Object field(Object o, Class<?> type) {
        try {
            for (Field f : o.getClass().getFields()) {
                // A field matches when its declared type is assignable to type, so a List.class
                // search finds fields declared as List or a subtype; fields are scanned in
                // getFields order, which is not specified.
                if (type.isAssignableFrom(f.getType()) && f.get(o) != null) {
                    return f.get(o);
                }
            }
            return null;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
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
