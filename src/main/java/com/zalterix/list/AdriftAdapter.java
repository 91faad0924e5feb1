/*
 * Always one row with a null item that can't be clicked, so a list gets exactly one fixed view,
 * which subclasses build in getView.
 */
package com.zalterix.list;

import com.zalterix.app.NVContext;

/** One row not tied to data (a spacer or filler); subclasses give its getView. */
public abstract class AdriftAdapter extends NVAdapter {
    public AdriftAdapter(NVContext ctx) {
        super(ctx);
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
    public boolean isEnabled(int position) {
        return false;
    }
}
