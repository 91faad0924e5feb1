/*
 * A ListView that installs itself as the framework's only scroll listener. It passes each scroll
 * callback on to a list of listeners, and passes every onOverScrolled call to a separate list of
 * overscroll listeners.
 */
package com.zalterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** ListView telling several scroll listeners (setOnScrollListener adds one) and its overscroll. */
public class NVListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnOverscrollListener {
        void onOverscroll(NVListView listView, int delta);
    }

    final List<OnScrollListener> scrollListeners = new ArrayList<>();
    final List<OnOverscrollListener> overscrollListeners = new ArrayList<>();

    public NVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        addOnScrollListener(l);
    }

    public void addOnScrollListener(OnScrollListener l) {
        // Duplicates are allowed and each copy is called; each remove drops one copy.
        scrollListeners.add(l);
    }

    public void removeOnScrollListener(OnScrollListener l) {
        scrollListeners.remove(l);
    }

    public void addOnOverscrollListener(OnOverscrollListener l) {
        overscrollListeners.add(l);
    }

    public void removeOnOverscrollListener(OnOverscrollListener l) {
        overscrollListeners.remove(l);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        for (OnOverscrollListener l : new ArrayList<>(overscrollListeners)) {
            // delta receives scrollY, the vertical scroll position reported for this overscroll,
            // not a difference from the previous one.
            l.onOverscroll(this, scrollY);
        }
    }
}
