package com.zalterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView that tells several scroll listeners (setOnScrollListener adds one more too) and
 * reports the overscroll offset of its content.
 */
public class NVListView extends ListView {
    public interface OnOverscrollListener {
        void onOverscroll(NVListView listView, int delta);
    }

    final List<OnScrollListener> scrollListeners = new ArrayList<>();
    final List<OnOverscrollListener> overscrollListeners = new ArrayList<>();

    public NVListView(Context context) {
        this(context, null);
    }

    public NVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener l : new ArrayList<>(NVListView.this.scrollListeners)) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener l : new ArrayList<>(NVListView.this.scrollListeners)) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.addOnScrollListener(l);
    }

    public void addOnScrollListener(OnScrollListener l) {
        if (l != null && !this.scrollListeners.contains(l)) {
            this.scrollListeners.add(l);
        }
    }

    public void removeOnScrollListener(OnScrollListener l) {
        this.scrollListeners.remove(l);
    }

    public void addOnOverscrollListener(OnOverscrollListener l) {
        if (!this.overscrollListeners.contains(l)) {
            this.overscrollListeners.add(l);
        }
    }

    public void removeOnOverscrollListener(OnOverscrollListener l) {
        this.overscrollListeners.remove(l);
    }

    /** delta is how far the content is pulled past its edge (the list's scrollY; 0 when back). */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        for (OnOverscrollListener l : new ArrayList<>(this.overscrollListeners)) {
            l.onOverscroll(this, scrollY);
        }
    }
}
