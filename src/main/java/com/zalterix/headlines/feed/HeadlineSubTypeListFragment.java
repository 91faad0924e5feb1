package com.zalterix.headlines.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalterix.amino.R;
import com.zalterix.headlines.category.HeadLineChannel;
import com.zalterix.list.NVListFragment;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.youtube.YoutubeOverLayFragment;

/**
 * One headline channel's page (the channel comes as JSON in the "key_category" argument). All
 * pages share one scroll position, recorded by the page the user sees and applied to the others
 * by syncListViewPosition().
 */
public class HeadlineSubTypeListFragment extends NVListFragment {
    private static int sharedPosition;
    private static int sharedTop;
    private HeadLineChannel channel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        channel = JacksonUtils.readAs(getStringParam("key_category"), HeadLineChannel.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headline_sub_type_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The video overlay over the list. It is created at once so that it has its service
        // before it follows the list.
        YoutubeOverLayFragment overlay = new YoutubeOverLayFragment.Builder()
                .setFragmentManager(getChildFragmentManager())
                .setAttachedViewId(R.id.headline_video_container)
                .build();
        getChildFragmentManager().executePendingTransactions();
        overlay.attachToListView(getListView());
    }

    @Override
    protected void onListViewCreated(ListView list, Bundle savedInstanceState) {
        super.onListViewCreated(list, savedInstanceState);
        list.setDivider(null);
        // Rows start below the tab bars; above that line the HeadlineContainer clips them.
        list.setPadding(0, externalOffset(), 0, 0);
        list.setClipToPadding(false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the page on screen moves the shared position.
                if (getUserVisibleHint() && view.getChildCount() > 0) {
                    sharedPosition = firstVisibleItem;
                    sharedTop = view.getChildAt(0).getTop();
                }
            }
        });
    }

    public void syncListViewPosition() {
        if (getView() != null && getListView() != null) {
            getListView().setSelectionFromTop(sharedPosition, sharedTop);
        }
    }

    @Override
    protected int externalOffset() {
        return getStatusBarOverlaySize() + getResources().getDimensionPixelSize(R.dimen.master_home_top_tab_height)
                + getResources().getDimensionPixelSize(R.dimen.headline_tab_bar_height);
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        return new HeadLinesListAdapter(this) {
            @Override
            protected ApiRequest createRequest(boolean fromStart) {
                String path;
                if (channel.channelId == HeadLineChannel.CATEGORY_HOT.channelId) {
                    path = "headline/hot";
                } else if (channel.channelId == HeadLineChannel.CATEGORY_MY_AMINOS.channelId) {
                    path = "headline/joined";
                } else {
                    path = "headline/channel/" + channel.channelId;
                }
                return ApiRequest.builder().global().path(path).build();
            }
        };
    }
}
