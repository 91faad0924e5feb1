/*
 * A swipe-refresh list fragment inside the master tabs that shows the headline feed, and hides it
 * behind a lock view until at least three communities are joined. Its adapter merges a master top
 * spacer, the divider-wrapped headline adapter and a bottom filler row. The lock state lives in
 * shouldLock and joinedCommunitySize and is saved with the instance state. It is updated by
 * account-changed broadcasts, the joined-community list observer and the joined count sent with
 * each first feed page, and it is redrawn when the master appearance changes. Scrolling fades the
 * status-bar placeholder, and newer pages pop up a short "new stories" hint.
 */
package com.zalterix.headlines;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.community.AffiliationsService;
import com.zalterix.community.CommunityService;
import com.zalterix.community.MyCommunityListResponse;
import com.zalterix.community.MyCommunityListService;
import com.zalterix.headlines.feed.HeadLinesListAdapter;
import com.zalterix.list.AdriftAdapter;
import com.zalterix.list.DividerAdapter;
import com.zalterix.list.MergeAdapter;
import com.zalterix.list.NVListFragment;
import com.zalterix.master.CommunityListResponse;
import com.zalterix.master.MasterAppearanceChangedListener;
import com.zalterix.master.MasterShareTabHelper;
import com.zalterix.master.MasterTabFragment;
import com.zalterix.master.MasterTopAdapter;
import com.zalterix.master.MasterTopOffsetAdapter;
import com.zalterix.model.Community;
import com.zalterix.model.User;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.notification.Notification;
import com.zalterix.util.PreferencesHelper;
import com.zalterix.util.Utils;
import com.zalterix.util.ViewUtils;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.widget.NVListView;
import com.zalterix.widget.PushButton;

import java.util.Date;

public class HeadlineListFragment extends NVListFragment implements View.OnClickListener,
        AffiliationsService.AffiliationChangeListener, MyCommunityListService.MyCommunityListObserver,
        MasterAppearanceChangedListener , MasterTopOffsetAdapter {
    /**
     * showErrorToast shows no toast for responses with this status code.
     */
    public static final int API_ERR_HEADLINE_FEED_MIN_JOINED_COMMUNITIES_REQUIRED = 3000;

    HeadLineAdapter headLineAdapter;

    View lockView;
    View listFrame;
    /**
     * Used as the lock threshold, as the joined count the server must report before the feed times
     * are saved, and as the number in the lock message.
     */
    public static final int JOINED_COMMUNITY_LOCK_SIZE = 3;
    boolean shouldLock = false;
    int joinedCommunitySize = 0;

    CommunityService communityService;

    HeadlinePreferencesHelper headlinePreferencesHelper;

    MyCommunityListService myCommunityListService;

    MasterShareTabHelper masterShareTabHelper;

    View statusbarPlaceHolder;

    /**
     * After an account change the lock is worked out again and the list is reset, so the next
     * request is built for the new account or skipped with none.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zalterix.action.ACCOUNT_CHANGED".equals(action)) {
                updateLockViewByAccountStatus();
                if (headLineAdapter != null) {
                    headLineAdapter.resetList();
                }
            }
        }
    };

    /**
     * Signed out, the count becomes zero, so the lock shows with no blurred list behind it. Signed
     * in, the lock is lifted and the count is kept until the list observer or a first-page
     * response changes it.
     */
    private void updateLockViewByAccountStatus() {
        AccountService accountService = getService("account");
        User user = accountService.getUserProfile();
        if (user == null) {
            setJoinedCommunitySize(0);
        } else {
            updateLockView(false);
        }
    }


    private AffiliationsService affiliationsService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written in onSaveInstanceState.
        if (savedInstanceState != null) {
            shouldLock = savedInstanceState.getBoolean("shouldLock");
            joinedCommunitySize = savedInstanceState.getInt("joinedCommunitySize");
        }
        communityService = getService("community");
        myCommunityListService = getService("myCommunityList");
        // This observer and the affiliation listener added below are removed in onDestroy.
        myCommunityListService.addObserver(this);
        // Local receiver for account changes, removed in onDestroy.
        this.registerLocalReceiver(receiver, new IntentFilter("com.zalterix.action.ACCOUNT_CHANGED"));
        headlinePreferencesHelper = new HeadlinePreferencesHelper(this);
        masterShareTabHelper = new MasterShareTabHelper(this);
        affiliationsService = getService("affiliations");
        affiliationsService.addAffiliationChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The theme listener is only registered while the fragment is started, and onStop removes
        // it.
        if (getParentFragment() instanceof MasterTabFragment) {
            ((MasterTabFragment)getParentFragment()).addMasterThemeChangedListener(this);
        }
    }

    @Override
    public void onStop() {
        if (getParentFragment() instanceof MasterTabFragment) {
            ((MasterTabFragment)getParentFragment()).removeMasterThemeChangeListener(this);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        this.unregisterLocalReceiver(receiver);
        affiliationsService.removeAffiliationChangeListener(this);
        myCommunityListService.removeObserver(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_headline_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lockView = view.findViewById(R.id.headline_lock_layout);
        listFrame = view.findViewById(R.id.list_frame);

        // Runs after lockView and listFrame are found, when getView() is already non-null, so the
        // lock is applied to the new views right away.
        updateLockViewByAccountStatus();

        statusbarPlaceHolder = view.findViewById(R.id.status_placeholder);
        masterShareTabHelper.attachToList((NVListView)getListView());

        // Until this is set, showNewHeadlineHint does nothing.
        newHeadLineHint = view.findViewById(R.id.new_feed_hint);
    }

    @Override
    public boolean isSwipeRefresh() {
        return true;
    }

    @Override
    protected void onListViewCreated(ListView list, Bundle savedInstanceState) {
        super.onListViewCreated(list, savedInstanceState);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setOnScrollListener(scrollListener);
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view.getFirstVisiblePosition() == 0) {
                // fade the status bar background in as the first item scrolls away
                View v = view.getChildAt(0);
                // With a row 200 px high and its top at -50, (200 - 50) / 200 = 0.75 and (1 -
                // 0.75) * 255 gives 63. A top of 0 gives 0, which is fully transparent.
                int alpha = v == null ? 0 : (int)((1.0f - (float)(v.getHeight() + v.getTop()) / v.getHeight()) * 255.0);
                updateHeadLineTitleView(alpha);
            } else {
                updateHeadLineTitleView(255);
            }
        }
    };

    /**
     * Changes the alpha of the placeholder's current background and sets it back. With no
     * background nothing is faded.
     */
    private void updateHeadLineTitleView(int alpha) {
        if (statusbarPlaceHolder != null) {
            Drawable drawable = statusbarPlaceHolder.getBackground();
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
            statusbarPlaceHolder.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected int externalOffset() {
        // The status-bar overlay size plus the top tab height, the same value topOffsetHeight
        // returns.
        return getStatusBarOverlaySize() + getContext().getResources().getDimensionPixelSize(R.dimen.master_home_top_tab_height);
    }

    @Override
    protected ListAdapter createAdapter(Bundle savedInstanceState) {
        new FitTopAdapter();

        HeadlineFitBottomAdapter fitBottomAdapter = new HeadlineFitBottomAdapter();
        headLineAdapter = new HeadLineAdapter();
        DividerAdapter dividerAdapter = new MyDividerAdapter();
        // The divider adapter wraps the headline rows. Adapters are added in list order: top
        // spacer, headlines, then the bottom filler.
        dividerAdapter.setAdapter(headLineAdapter);
        MergeAdapter m =  new MergeAdapter(this);
        m.addAdapter(new MasterTopAdapter(this));
        m.addAdapter(dividerAdapter, true);
        m.addAdapter(fitBottomAdapter);
        return m;
    }

    @Override
    public void onClick(View v) {
        // Switches the parent MasterTabFragment to tab index 2 and records this button as the open
        // source. The cast needs the parent to be that fragment.
        if (v.getId() == com.zalterix.lib.R.id.join) {
            MasterTabFragment.EXPLORE_TAB_OPEN_SOURCE.set("Headlines Button");
            ((MasterTabFragment)getParentFragment()).setTabIndex(2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("shouldLock", shouldLock);
        outState.putInt("joinedCommunitySize", joinedCommunitySize);
    }

    @Override
    public void onSuggestListChanged(MyCommunityListService service, CommunityListResponse resp) {
    }

    @Override
    public void onListChanged(MyCommunityListService service, MyCommunityListResponse resp, Integer refreshFlags) {
        // Takes the joined count from the size of the service's current list.
        setJoinedCommunitySize(service.list().size());
    }

    @Override
    public void onReminderChanged(MyCommunityListService service) {
    }

    private void setJoinedCommunitySize(int size) {
       // Stores the count even while there is no view, so a later updateLockView shows the right
       // blur state.
       joinedCommunitySize = size;
        // Locks below three joined communities: 2 locks, 3 unlocks.
        updateLockView(joinedCommunitySize < JOINED_COMMUNITY_LOCK_SIZE);
    }

    @Override
    public void onMasterAppearanceChanged(int indicatorColor) {
        // Redraws with the current lock flag so the join button takes up the new theme color.
        updateLockView();
    }

    @Override
    public int topOffsetHeight() {
        return getStatusBarOverlaySize() + getContext().getResources().getDimensionPixelSize(R.dimen.master_home_top_tab_height);
    }

    @Override
    public void resetOffset() {
        // Skipped when the fragment is detached or the helper has not been created yet.
        if (isAdded() && masterShareTabHelper != null) {
            masterShareTabHelper.resetOffsetViewTranslation();
        }
    }

    @Override
    public void onAffiliationChanged() {
        if (headLineAdapter != null) {
            // Redraws the existing rows without fetching again.
            headLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no view, even the lock flag is left as it was. onViewCreated works it out again later.
     */
    private void updateLockView(boolean lock) {
        if (getView() != null) {
            shouldLock = lock;
            updateLockView();
        }
    }

    /**
     * Locked, the lock view shows and the list frame turns INVISIBLE, keeping its layout space.
     * Unlocked, the reverse.
     */
    private void updateLockView() {
        if (getView() != null) {
            if (lockView != null) {
                lockView.setVisibility(shouldLock ? View.VISIBLE : View.GONE);
            }
            if (listFrame != null) {
                listFrame.setVisibility(shouldLock ? View.INVISIBLE: View.VISIBLE);
            }
            if (shouldLock) {
                View blurView = getView().findViewById(R.id.blur_image);
                if (blurView != null) {
                    // With 1 or 2 communities, the blurred list stays visible behind the lock. With
                    // 0, only the lock shows.
                    boolean hasJoined = joinedCommunitySize > 0;
                    blurView.setVisibility(hasJoined ? View.VISIBLE : View.GONE);
                    if (hasJoined && listFrame != null) {
                        listFrame.setVisibility(View.VISIBLE);
                    }
                }
                View btnJoin = getView().findViewById(com.zalterix.lib.R.id.join);
                if (btnJoin != null) {
                    btnJoin.setOnClickListener(this);
                    // A saved theme color of 0 means no color is stored, so the default color
                    // resource is used.
                    PreferencesHelper prefs = new PreferencesHelper(this);
                    int color = prefs.getMasterThemeColor();
                    if (color == 0) {
                        color = getResources().getColor(R.color.color_default);
                    }
                    ((PushButton)btnJoin).setColor(color);
                }
                TextView emptyMessage = lockView.findViewById(R.id.headline_empty_message);
                if (emptyMessage != null) {
                    // The message is filled in with the threshold, 3.
                    emptyMessage.setText(getString(R.string.headline_empty_message, JOINED_COMMUNITY_LOCK_SIZE));
                }
                TextView buttonText = btnJoin.findViewById(R.id.button_text);
                if (buttonText != null) {
                    ViewUtils.setMontserratExtraBoldTypeface(buttonText);
                }
            }
        }
    }

    /**
     * Loads pages from "feed/headlines". With no account it empties the list and returns a null
     * request.
     */
    private class HeadLineAdapter extends HeadLinesListAdapter {
        public HeadLineAdapter() {
            super(HeadlineListFragment.this);
        }

        @Override
        protected ApiRequest createRequest(boolean fromStart) {
            AccountService accountService = getService("account");
            ApiRequest request = null;
            if (!accountService.hasAccount()) {
                resetEmptyList();
            } else {
                ApiRequest.Builder builder = ApiRequest.builder()
                        .path("feed/headlines");
                if (fromStart) {
                    // Only requests that start from the top get the "start0" tag. onPageResponse
                    // uses it to spot first pages.
                    builder.tag("start0");
                }
                request = builder.build();
            }
            return request;
        }

        @Override
        protected void onPageResponse(ApiRequest req, HeadlineListResponse resp, int direction) {
            super.onPageResponse(req, resp, direction);
            // A direction of -1 shows the hint with that page's post count. Other directions show
            // no hint.
            if (direction == -1) {
                showNewHeadlineHint(resp.headlinePostList == null ? 0: resp.headlinePostList.size());
            }

            if ("start0".equals(req.tag())) {
                // Times are saved once the joined count reaches the threshold that unlocks the feed.
                if (resp.headlinePostList != null && resp.headlinePostList.size() != 0 && resp.numberOfJoinedCommunities >= JOINED_COMMUNITY_LOCK_SIZE) {
                    // Saves the creation time of the first post and the current time. If the
                    // server reports 2 joined communities, nothing is saved and
                    // setJoinedCommunitySize(2) locks the feed with the blurred list behind it.
                    Headline headline = resp.headlinePostList.get(0);
                    headlinePreferencesHelper.saveLastHeadLineTime(headline.createdTime.getTime());
                    headlinePreferencesHelper.saveLastCheckTime(new Date().getTime());
                }
                // The server's count replaces whatever joined count was set before.
                setJoinedCommunitySize(resp.numberOfJoinedCommunities);
            }
        }

        @Override
        protected boolean showErrorToast(ApiResponse apiResponse) {
            // A null response uses the default choice. Otherwise a toast shows for every status
            // code except the minimum-joined one.
            return apiResponse == null ? super.showErrorToast(apiResponse) : apiResponse.statusCode != API_ERR_HEADLINE_FEED_MIN_JOINED_COMMUNITIES_REQUIRED;
        }

        @Override
        public void onNotification(Notification n) {
            super.onNotification(n);
            // Only a "delete" action on a Community object reloads the list from the start.
            if (n.obj instanceof Community && !"new".equals(n.action) && "delete".equals(n.action)) {
                resetList();
            }
        }
    }

    private TextView newHeadLineHint;
    /**
     * Hides the hint as INVISIBLE, so its space stays reserved.
     */
    private Runnable headlineHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (newHeadLineHint != null) {
                newHeadLineHint.setVisibility(View.INVISIBLE);
            }
        }
    };

    private void showNewHeadlineHint(int newCount) {
        // Returns when the fragment is detached, the hint view does not exist yet, or no new posts
        // arrived.
        if (!isAdded() ||newHeadLineHint == null || newCount == 0) {
            return;
        }
        newHeadLineHint.setVisibility(View.VISIBLE);
        SpringSystem springSystem = SpringSystem.create();
        // A new spring is made on every call and drives both scale axes toward 1.
        Spring spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                super.onSpringUpdate(spring);
                float value = (float) spring.getCurrentValue();
                newHeadLineHint.setScaleX(value);
                newHeadLineHint.setScaleY(value);
            }
        });
        spring.setEndValue(1);
        newHeadLineHint.setText(getString(R.string.some_new_stories, newCount));
        // Removes any pending hide, so the hint disappears one second after the most recent call.
        Utils.handler.removeCallbacks(headlineHintRunnable);
        Utils.postDelayed(headlineHintRunnable, 1000);
    }

    /**
     * The filler row added at the bottom of the merged list.
     */
    private class HeadlineFitBottomAdapter extends AdriftAdapter {
        public HeadlineFitBottomAdapter() {
            super(HeadlineListFragment.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createView(R.layout.item_headlline_fit_bottom_layout, parent, convertView);
        }
    }

    private class MyDividerAdapter extends DividerAdapter {
        public MyDividerAdapter() {
            super(HeadlineListFragment.this);
        }

        @Override
        protected int getDividerLayoutId() {
            return R.layout.item_headline_divider;
        }
    }

    /**
     * A top row whose top padding matches the status-bar height. If that height is 0 or more than
     * half the headline title top margin, 24 dp is used instead: with a 40 px margin, a 25 px bar
     * is over 20, so 24 dp is used.
     */
    private class FitTopAdapter extends AdriftAdapter {
        int statusBarHeight;
        public FitTopAdapter() {
            super(HeadlineListFragment.this);
            statusBarHeight = Utils.getStatusBarHeight(getContext());
            if (statusBarHeight == 0 || statusBarHeight > HeadlineListFragment.this.getResources().getDimension(R.dimen.headline_title_top_margin) / 2f) {
                statusBarHeight = (int)Utils.dpToPx(getContext(), 24);
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell =  createView(R.layout.item_headline_fittop_layout, parent, convertView);
            // Padding is set on every call because a recycled view may come from another position.
            cell.setPadding(cell.getPaddingLeft(), statusBarHeight, cell.getPaddingRight(), cell.getPaddingBottom());
            return cell;
        }
    }

    /**
     * Scrolls to the top and then refreshes. It only runs while the fragment is attached and its
     * list exists.
     */
    public void onNewerFeedFetched() {
        if (isAdded()) {
            if (getListView() != null) {
                getListView().smoothScrollToPosition(0);
                onRefresh();
            }
        }
    }
}
