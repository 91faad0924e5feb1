/*
 * Headline list for one channel inside a HeadlineTabFragment, which must be its parent fragment.
 * The channel arrives as JSON, and createAdapter parses it to pick the request path. A YouTube
 * overlay child fragment follows the list only while this page is visible to the user. The static
 * scroll fields let a newly shown page jump to where the previous one was.
 */
package com.zalterix.headlines.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalterix.amino.R;
import com.zalterix.headlines.HeadlineTabFragment;
import com.zalterix.headlines.category.HeadLineChannel;
import com.zalterix.list.NVListFragment;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.youtube.YoutubeOverLayFragment;

/**
 * One channel's headlines (the channel as JSON in "key_category"). All pages share one scroll
 * position: the page on screen records it, syncListViewPosition() applies it.
 */
public class HeadlineSubTypeListFragment extends NVListFragment {
    /**
     * Static, so every instance reads and writes the same first visible row and its top offset in
     * pixels.
     */
    private static int sharedPosition;
    private static int sharedTop;
    private YoutubeOverLayFragment overlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headline_sub_type_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The video overlay is added at once so it has its service before it follows the list.
        overlay = new YoutubeOverLayFragment.Builder()
                .setFragmentManager(getChildFragmentManager())
                .setAttachedViewId(R.id.headline_video_container)
                .build();
        getChildFragmentManager().executePendingTransactions();
        // A page that is already visible when its view is created attaches here, because
        // setUserVisibleHint may have run before the view existed.
        if (getUserVisibleHint()) overlay.attachToListView(getListView());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onViewCreated or after the view is gone, so the overlay is
        // touched only when both exist.
        if (overlay == null || getView() == null) return;
        if (isVisibleToUser) {
            overlay.attachToListView(getListView());
        } else {
            overlay.detachFromListView();
        }
    }

    @Override
    protected void onListViewCreated(ListView list, Bundle savedInstanceState) {
        // Rows start below the tab bars; above them the HeadlineContainer clips.
        list.setPadding(0, ((HeadlineTabFragment) getParentFragment()).getHeadlineTopOriginOffset(), 0, 0);
        // With clipping off, rows scrolled upward stay drawn in the padding area instead of
        // vanishing at its edge.
        list.setClipToPadding(false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the visible page records, so off-screen pages being laid out don't
                // overwrite the shared position; an empty list has no child to measure.
                if (getUserVisibleHint() && view.getChildCount() > 0) {
                    sharedPosition = firstVisibleItem;
                    sharedTop = view.getChildAt(0).getTop();
                }
            }
        });
    }

    /**
     * Example: if the visible page stopped with row 5 sitting 40 px above its top, sharedTop is
     * -40, and this page then shows row 5 at the same -40.
     */
    public void syncListViewPosition() {
        if (getListView() != null) {
            getListView().setSelectionFromTop(sharedPosition, sharedTop);
        }
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        final HeadLineChannel channel = JacksonUtils.readAs(getStringParam("key_category"), HeadLineChannel.class);
        return new HeadLinesListAdapter(this) {
            @Override
            protected ApiRequest createRequest(boolean fromStart) {
                // Hot (-1) and My Aminos (-2) are served under their ids too.
                return ApiRequest.builder().global().path("headline/channel/" + channel.channelId).build();
            }
        };
    }
}
