package com.zalterix.list.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zalterix.widget.NVListView;

/**
 * A header laid over the top of a list. It moves up with the list's first row until only height1
 * of it is left showing (its translation stays between 0 and height1 - height).
 */
public class OverlayLayout extends FrameLayout {
    int layout;
    int height;
    int height1;
    AbsListView list;

    public OverlayLayout(Context context) {
        this(context, null);
    }

    public OverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(NVListView list) {
        this.list = list;
        list.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                OverlayLayout.this.update();
            }
        });
        this.update();
    }

    /** The height left showing when the list is scrolled away. */
    public void setHeight1(int height1) {
        this.height1 = height1;
        this.update();
    }

    /** Shows layout (inflated on the first call only) with the given height. */
    public void setLayout(int layout, int height) {
        if (this.layout != layout) {
            this.removeAllViews();
            LayoutInflater.from(this.getContext()).inflate(layout, this, true);
            this.layout = layout;
        }
        this.height = height;
        View content = this.getChildAt(0);
        if (content.getLayoutParams().height != height) {
            content.getLayoutParams().height = height;
            content.requestLayout();
        }
        this.update();
    }

    void update() {
        if (this.list == null) {
            return;
        }
        // how far the list's first row has scrolled up; a lot once it is gone
        int scrolled = 0;
        if (this.list.getChildCount() > 0) {
            scrolled = this.list.getFirstVisiblePosition() == 0 ? -this.list.getChildAt(0).getTop() : Integer.MAX_VALUE;
        }
        this.setTranslationY(-Math.min(scrolled, Math.max(0, this.height - this.height1)));
    }
}
