/*
 * Shows headline channels as tabs in a scrollable pager, with one list page per channel. The
 * channel list comes from the global "headline/channel" API, called with the device ID and a
 * language code. Each reply gets the built-in local channels put in front of it, and then the
 * views and pager adapter are refreshed. A fetch is started on create, on an account-change
 * broadcast, on a language change, on retry, on activation while no list is loaded, and after the
 * interest picker returns. Only the reply to the request held in apiRequest is applied, so older
 * replies are dropped. A non-empty list is kept across recreation as JSON in the saved state.
 */
package com.zalterix.headlines;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVBaseScrollableTabFragment;
import com.zalterix.app.NVFragment;
import com.zalterix.app.NVScrollablePagerAdapter;
import com.zalterix.headlines.category.HeadLineChannel;
import com.zalterix.headlines.category.HeadLineChannelListResponse;
import com.zalterix.headlines.category.HeadlineChannelEditFragment;
import com.zalterix.headlines.feed.HeadlineSubTypeListFragment;
import com.zalterix.language.LanguageChangeListener;
import com.zalterix.language.LanguageManager;
import com.zalterix.language.LanguageService;
import com.zalterix.master.MasterTabFragment;
import com.zalterix.master.MasterTopOffsetAdapter;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.suggest.interest.InterestPicker;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.StringUtils;
import com.zalterix.util.Utils;
import com.zalterix.util.deviceid.DeviceIDService;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;
import com.zalterix.util.logging.LoggingService;
import com.zalterix.widget.NVImageView;

import java.util.ArrayList;
import java.util.List;

public class HeadlineTabFragment extends NVBaseScrollableTabFragment
        implements LanguageChangeListener, MasterTopOffsetAdapter {
    /**
     * The request now in flight, or null once its reply or failure has been handled. Callbacks
     * compare against it by identity, and onActiveChanged checks it so it does not start a second
     * fetch.
     */
    ApiRequest apiRequest;
    /**
     * Null until a list is restored, fetched or returned by the channel editor. Once set, local
     * channels come first and server channels follow. A non-empty list is what updateViews treats
     * as success.
     */
    private List<HeadLineChannel> headLineCategories;
    public static final String CATEGORY_HOT = "category_hot";
    public static final String CATEGORY_MY_AMINO = "category_my_amino";

    private static final String KEY_HEADLINE_CATEGORY = "key_headline_category";
    /**
     * A non-empty message puts the screen in its error state. retry() and a channel reply clear it.
     */
    private String error;
    private View progressView;
    private View retryView;
    private View errorView;
    private static final int REQUEST_CODE_EDIT_CHANNEL = 102;
    private static final int REQUEST_CODE_PICK_INTEREST = 103;
    private View channelEditView;
    private LanguageService languageService;
    AccountService accountService;
    private View headlineTabCategoryContainer;
    /**
     * Elapsed realtime at which the tab last became active. Zero means no start is recorded, so a
     * quit event is only logged after an enter.
     */
    private long loggingActiveTime;
    private View headlineTopOffsetView;
    private HeadlineContainer headlineContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the saved list lets tabs be built before any reply arrives. The fetch below
        // still runs, so the restored list is replaced when the reply lands.
        if (savedInstanceState != null) {
            String headlineStr = savedInstanceState.getString(KEY_HEADLINE_CATEGORY);
            if (!TextUtils.isEmpty(headlineStr)) {
                headLineCategories = JacksonUtils.readListAs(headlineStr, HeadLineChannel.class);
            }
        }
        sendHeadlineCategoryRequest(null);
        accountService = getService("account");
        // sendHeadlineCategoryRequest also assigns this field from the same service name. The
        // listener registered next is removed in onDestroy.
        languageService = getService("master_language");
        languageService.registerLanguageChangeListener(this);
        // The local channel set depends on AccountService.hasAccount, so an account change must
        // refetch to add or drop the my-aminos channel.
        registerLocalReceiver(receiver, new IntentFilter("com.zalterix.action.ACCOUNT_CHANGED"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.headline_tab_fragment_layout, container, false);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalterix.action.ACCOUNT_CHANGED".equals(intent.getAction())) {
                resetAdapterWhenAccountChanged();
            }
        }
    };

    /**
     * The refetch also rebuilds the local channels, so the my-aminos channel follows the new
     * account state.
     */
    private void resetAdapterWhenAccountChanged() {
        sendHeadlineCategoryRequest(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headlineTabCategoryContainer = view.findViewById(R.id.headline_tab_container);
        progressView = view.findViewById(android.R.id.progress);
        errorView = view.findViewById(com.zalterix.lib.R.id.error_container);
        retryView = view.findViewById(R.id.retry);
        channelEditView = view.findViewById(R.id.headline_category_picker);
        channelEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editHeadlineChannel();
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });

        headlineTopOffsetView = view.findViewById(R.id.headline_top_offset);
        headlineContainer = view.findViewById(R.id.headline_content_container);
        // The clip offset starts at the full header height from getHeadlineTopOriginOffset.
        // resetOffset sets the same value again.
        headlineContainer.setClipOffset(getHeadlineTopOriginOffset());

        setPageChangeListener(pageChangeListener);
        // State may already exist from a restored list, so the visibility is set as soon as the
        // views are found.
        updateViews();
    }


    @Override
    public void onDestroy() {
        unregisterLocalReceiver(receiver);
        super.onDestroy();
        languageService.unRegisterLanguageChangeListener(this);
    }

    /**
     * Success means a non-empty list, and failure means a non-empty error. Both can hold at once,
     * for example when a restored list of 2 channels is followed by a refresh that fails with a
     * message. In that case the tabs, pager and error all show and the progress view is gone.
     * Progress shows only when neither holds. Tabs and pager use INVISIBLE rather than GONE, so
     * they keep their layout space.
     */
    private void updateViews() {
        boolean success = headLineCategories != null && headLineCategories.size() > 0;
        boolean fail = !TextUtils.isEmpty(error);
        headlineTabCategoryContainer.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
        mViewPager.setVisibility(success ? View.VISIBLE : View.INVISIBLE);
        progressView.setVisibility(!success && !fail ? View.VISIBLE : View.GONE);
        errorView.setVisibility(fail ? View.VISIBLE : View.GONE);
    }

    private void retry() {
        // The error is cleared before the views refresh, so with an empty list the progress view
        // shows while the new request runs.
        error = null;
        updateViews();
        sendHeadlineCategoryRequest(null);
    }

    private void editHeadlineChannel() {
        Intent intent = FragmentWrapperActivity.intent(HeadlineChannelEditFragment.class);
        startActivityForResult(intent, REQUEST_CODE_EDIT_CHANNEL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor returns the active channels as a JSON string under "activeChannels". A null
        // parse becomes an empty list, and the local channels are put in front just as for a
        // network reply.
        if (requestCode == REQUEST_CODE_EDIT_CHANNEL && resultCode == Activity.RESULT_OK) {
            headLineCategories = JacksonUtils.readListAs(data.getStringExtra("activeChannels"), HeadLineChannel.class);
            if (headLineCategories == null) {
                headLineCategories = new ArrayList<>();
            }
            headLineCategories.addAll(0, getLocalHeadlineCategory());
            resetAdapter();
        }
        // After interests are picked, the list is dropped so the progress view and an empty pager
        // show, and then a fresh fetch is made.
        if (requestCode == REQUEST_CODE_PICK_INTEREST && resultCode == Activity.RESULT_OK) {
            headLineCategories = null;
            updateViews();
            resetAdapter();
            sendHeadlineCategoryRequest(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // Activation fetches only when nothing is loaded and no request is pending, which avoids
        // stacking requests.
        if (active && (headLineCategories == null || headLineCategories.size() == 0) && apiRequest == null) {
            sendHeadlineCategoryRequest(null);
        }
        LoggingService logging = getService("logging");
        // For example, becoming active at 10000 ms and inactive at 25000 ms logs a duration of
        // 15000. The stamp is then reset to zero, so a second inactive call logs nothing.
        if (active) {
            loggingActiveTime = SystemClock.elapsedRealtime();
            logging.logEvent("HeadlinesEntered");
        } else if (loggingActiveTime > 0L) {
            long duration = SystemClock.elapsedRealtime() - loggingActiveTime;
            loggingActiveTime = 0L;
            logging.logEvent("HeadlinesQuited", "duration", duration);
        }
    }

    /**
     * The sum is the status bar overlay, the master top tab height and the headline tab bar
     * height. For example, 24 + 48 + 40 gives 112 px.
     */
    public int getHeadlineTopOriginOffset() {
        return getStatusBarOverlaySize() + getContext().getResources().getDimensionPixelSize(R.dimen.master_home_top_tab_height)
                + getContext().getResources().getDimensionPixelSize(R.dimen.headline_tab_bar_height);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null or empty list leaves the key absent, so onCreate restores nothing and waits for
        // the fetch.
        if ((headLineCategories != null && headLineCategories.size() != 0)) {
            outState.putString(KEY_HEADLINE_CATEGORY, JacksonUtils.writeAsString(headLineCategories));
        }
    }

    @Override
    protected NVScrollablePagerAdapter createAdapter() {
        NVScrollablePagerAdapter adapter = new Adapter(getContext(), getChildFragmentManager());
        ArrayList<NVScrollablePagerAdapter.TabInfo> list = new ArrayList<>();
        if (headLineCategories != null) {
            for (int i = 0; i < headLineCategories.size(); i++) {
                // tabs are laid out in reverse order for right-to-left locales
                int realIndex;
                if (Utils.isRtl()) {
                    // For example, with 3 channels in RTL, i = 0, 1, 2 reads the channels at 2, 1,
                    // 0.
                    realIndex = headLineCategories.size() - 1 - i;
                } else {
                    realIndex = i;
                }
                HeadLineChannel headLineCategory = headLineCategories.get(realIndex);
                String id = String.valueOf(headLineCategory.channelId);
                String label = headLineCategory.title;
                // isEnd is true for the last channel in data order, whichever position its tab
                // takes. In RTL that channel's tab is built first.
                View tv = getTabView(headLineCategory, headLineCategory == headLineCategories.get(headLineCategories.size() - 1));
                Class<? extends NVFragment> clazz = HeadlineSubTypeListFragment.class;
                Bundle args = new Bundle();
                args.putString("key_category", JacksonUtils.writeAsString(headLineCategory));
                NVScrollablePagerAdapter.TabInfo ti = new NVScrollablePagerAdapter.TabInfo(id, label, tv, clazz, args);
                list.add(ti);
            }
        }
        adapter.setTabs(list);
        return adapter;

    }

    /**
     * Local channels take their title and icon from resources. Server channels use their title
     * text and icon URL, and the icon is hidden when the URL is empty. The last server channel
     * gets a 15 dp trailing margin on the title, left in RTL and right otherwise. Every other
     * server channel has that margin explicitly set to 0.
     */
    private View getTabView(HeadLineChannel headLineCategory, boolean isEnd) {
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.headline_tab_layout, null);
        TextView tvTitle = tab.findViewById(R.id.tab_title);
        NVImageView imgIcon = tab.findViewById(R.id.tab_icon);
        if (headLineCategory.isLocalChannel()) {
            tvTitle.setText(getString(headLineCategory.titleResId));
            imgIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), headLineCategory.iconResId));
        } else {
            tvTitle.setText(headLineCategory.title);
            ViewGroup.LayoutParams lp = tvTitle.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                if (Utils.isRtl()) {
                    ((ViewGroup.MarginLayoutParams) lp).leftMargin = (int) Utils.dpToPx(getContext(), isEnd ? 15 : 0);
                } else {
                    ((ViewGroup.MarginLayoutParams) lp).rightMargin = (int) Utils.dpToPx(getContext(), isEnd ? 15 : 0);
                }
            }
            imgIcon.setImageUrl(headLineCategory.icon);
            imgIcon.setVisibility(TextUtils.isEmpty(headLineCategory.icon) ? View.GONE : View.VISIBLE);
        }
        return tab;
    }

    private void sendHeadlineCategoryRequest(String languageCode) {
        DeviceIDService deviceIDService = getService("deviceid");
        LanguageManager languageManager = getService("language");
        languageService = getService("master_language");
        ApiRequest.Builder builder = new ApiRequest.Builder()
                .global()
                .path("headline/channel")
                .param("deviceID", deviceIDService.getDeviceId());
        // An empty or null code falls back to the preferred code of the master language service.
        // If that service is missing, the language manager's local code is used.
        if (TextUtils.isEmpty(languageCode)) {
            if (languageService != null) {
                languageCode = languageService.getPrefLanguageCode();
            } else {
                languageCode = languageManager.getLocalCode();
            }
        }
        // Replacing the field makes any earlier pending request stale, so its callbacks return
        // without touching state.
        apiRequest = builder.param("language", languageCode).build();
        ApiService apiService = getService("api");
        apiService.exec(apiRequest, new ApiResponseListener<HeadLineChannelListResponse>(HeadLineChannelListResponse.class) {
            @Override
            public void onFinish(ApiRequest req, HeadLineChannelListResponse resp) throws Exception {
                super.onFinish(req, resp);
                // A reply to a superseded request, such as one sent before a language change, is
                // ignored.
                if (req != apiRequest) return;
                headLineCategories = resp.activeChannelList;
                if (headLineCategories == null) {
                    headLineCategories = new ArrayList<>();
                }
                // For example, server channels [A, B] with an account become [HOT, MY_AMINOS, A,
                // B]. Without an account they become [HOT, A, B].
                headLineCategories.addAll(0, getLocalHeadlineCategory());
                apiRequest = null;
                // The request and error are cleared before updateViews, so the screen shows the
                // list, not progress or an error.
                error = null;
                updateViews();
                resetAdapter();
                // offer the interest picker at most once a day while the user has picked none
                if (resp.userPickedInterestCategoriesCount == 0) {
                    AccountService account = getService("account");
                    SharedPreferences prefs = account.getPrefs();
                    String today = StringUtils.todayString();
                    if (!today.equals(prefs.getString("interestPickDate", null))) {
                        Intent pickerIntent = FragmentWrapperActivity.intent(InterestPicker.class);
                        startActivityForResult(pickerIntent, REQUEST_CODE_PICK_INTEREST);
                        // The date is stored when the picker opens, not when it closes, so a
                        // dismissed picker does not reappear the same day.
                        prefs.edit().putString("interestPickDate", today).apply();
                    }
                }
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable t) {
                super.onFail(req, statusCode, headers, message, resp, t);
                // Only the current request's failure is applied. Any loaded list stays in place,
                // and the message switches on the error view.
                if (req != apiRequest) return;
                apiRequest = null;
                error = message;
                updateViews();
            }
        });
    }

    @Override
    public Drawable tabLayoutBackground() {
        return null;
    }

    @Override
    public void onLanguageChanged(String languageCode) {
        // A language change that arrives while detached is dropped. A later activation with an
        // empty list, or a retry, fetches again.
        if (isAdded()) {
            sendHeadlineCategoryRequest(languageCode);
        }
    }

    @Override
    public void onExplorerReturnLanguageChange(String languageCode) {

    }

    @Override
    public int topOffsetHeight() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.master_home_top_tab_height);
    }

    @Override
    public void resetOffset() {
        // Puts the headers back at their resting place. The parent's master offset view returns to
        // no translation and full alpha, this fragment's top offset returns to zero, and the
        // content clip returns to the full header height.
        if (isAdded()) {
            if (getParentFragment() instanceof MasterTabFragment) {
                ((MasterTabFragment) getParentFragment()).getMasterTabTopOffset().setTranslationY(0);
                ((MasterTabFragment) getParentFragment()).getMasterTabTopOffset().setAlpha(1f);
            }

            if (getTopOffsetView() != null) {
                getTopOffsetView().setTranslationY(0);
            }

            if (getHeadlineContentContainer() != null) {
                getHeadlineContentContainer().setClipOffset(getHeadlineTopOriginOffset());
            }
        }
    }

    /**
     * A new list is built on each call, so callers can insert it into their own list. HOT always
     * comes first, and MY_AMINOS is added only while an account exists.
     */
    private List<HeadLineChannel> getLocalHeadlineCategory() {
        List<HeadLineChannel> local = new ArrayList<>();
        local.add(HeadLineChannel.CATEGORY_HOT);
        if (accountService.hasAccount()) {
            local.add(HeadLineChannel.CATEGORY_MY_AMINOS);
        }
        return local;
    }

    class Adapter extends NVScrollablePagerAdapter {

        public Adapter(Context context, FragmentManager fm) {
            super(context, fm);
        }

        @Override
        public Fragment createFragment(int position) {
            return super.createFragment(position);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a drag starts, each HeadlineSubTypeListFragment child gets syncListViewPosition
            // before the neighboring page scrolls into view. Children of other types are skipped
            // by the instanceof check, and so are null entries.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                FragmentManager fm = getChildFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HeadlineSubTypeListFragment) {
                        ((HeadlineSubTypeListFragment) fragment).syncListViewPosition();
                    }
                }
            }
        }
    };

    public View getTopOffsetView() {
        return headlineTopOffsetView;
    }

    public HeadlineContainer getHeadlineContentContainer() {
        return headlineContainer;
    }
}
