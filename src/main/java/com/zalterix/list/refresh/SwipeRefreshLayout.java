/*
 * Lets pull-to-refresh decide whether its content is at the top by asking a chosen target view
 * instead of the default child check.
 */
package com.zalterix.list.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The support SwipeRefreshLayout; a pull starts only when the view of setTarget is at its top. */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    View target;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTarget(View target) {
        this.target = target;
    }

    @Override
    public boolean canChildScrollUp() {
        // True means the target can still scroll up, so the pull is left to it; a null target
        // falls back to the parent's check.
        return this.target != null ? this.target.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
