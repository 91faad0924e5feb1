package com.zalterix.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalterix.app.NVContext;

/** One row not tied to data (a spacer, a top or bottom filler); subclasses give its getView. */
public abstract class AdriftAdapter extends BaseAdapter implements NVContext {
    final NVContext ctx;

    public AdriftAdapter(NVContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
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
