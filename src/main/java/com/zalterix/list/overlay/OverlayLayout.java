/*
 * Slides a header laid over a list upward as the list scrolls, stopping once only collapsedHeight
 * of it remains visible. attach registers this view as a scroll listener on the list, and every
 * scroll, setLayout and setCollapsedHeight call update, which recomputes the translation from the
 * list's first row. attach must come before setLayout or setCollapsedHeight, because update reads
 * list.
 */
package com.zalterix.list.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zalterix.widget.NVListView;

/** A header over a list's top; it moves up with the first row until only collapsedHeight of it shows. */
public class OverlayLayout extends FrameLayout implements AbsListView.OnScrollListener {
    /**
     * Id of the layout last inflated into this frame; 0 until the first setLayout.
     */
    int layout;
    int height;
    int collapsedHeight;
    AbsListView list;

    public OverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(NVListView list) {
        this.list = list;
        list.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        update();
    }

    public void setCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
        update();
    }

    public void setLayout(int layout, int height) {
        if (this.layout != layout) {
            // Inflates only when the id changes and attaches into this frame, so the view resized
            // below is child 0.
            LayoutInflater.from(getContext()).inflate(layout, this, true);
            this.layout = layout;
        }
        this.height = height;
        getChildAt(0).getLayoutParams().height = height;
        getChildAt(0).requestLayout();
        update();
    }

    void update() {
        int scrolled = 0;
        if (this.list.getChildCount() > 0) {
            // When position 0 is showing, scrolled is how far its top sits above the list's top;
            // once it has left, MAX_VALUE forces a full collapse. With no children, scrolled stays
            // 0 and the header is not moved.
            scrolled = this.list.getFirstVisiblePosition() == 0 ? -this.list.getChildAt(0).getTop() : Integer.MAX_VALUE;
        }
        // E.g. height 200 and collapsedHeight 56: a first-row top of -50 gives a translation of
        // -50, and a top of -300 gives -min(300, 144) = -144. If collapsedHeight exceeds height,
        // max keeps the limit at 0.
        setTranslationY(-Math.min(scrolled, Math.max(0, this.height - this.collapsedHeight)));
    }
}
