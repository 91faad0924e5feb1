package com.zalterix.semicontext;

import android.os.Bundle;
import android.widget.Toast;

import com.zalterix.amino.PromptShowListener;
import com.zalterix.amino.R;
import com.zalterix.app.NVActivity;
import com.zalterix.community.AffiliationsService;
import com.zalterix.community.CommunityService;
import com.zalterix.community.MyCommunityListService;
import com.zalterix.config.ConfigService;
import com.zalterix.headlines.CommunityUserSummaryLayout;
import com.zalterix.model.Community;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.prompt.CommunityTagPromptHelper;
import com.zalterix.prompt.PromptHelper;
import com.zalterix.prompt.RecommendationKeywordPromptHelper;
import com.zalterix.util.Callback;
import com.zalterix.util.NVToast;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;
import com.zalterix.widget.ProxyView;

import java.util.Arrays;
import java.util.List;

/**
 * A community the user has not joined (intent extra "id"), the current community while it is open.
 * Shows its member summary and the drawer (join / quit); each resume reloads the community and then
 * runs the prompt chain: tag prompt, then recommendation keywords.
 */
public class SemiActivity extends NVActivity implements PromptShowListener {
    int id;
    boolean resumed;
    SemiDrawerHost drawerHost;
    ProxyView proxyView;
    CommunityUserSummaryLayout summary;
    List<PromptHelper> prompts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        ((ConfigService) getService("config")).setCommunityId(id);
        setContentView(R.layout.activity_semi);
        summary = (CommunityUserSummaryLayout) findViewById(R.id.user_summary);
        proxyView = (ProxyView) findViewById(R.id.drawer_proxy);
        drawerHost = getService("semiDrawerHost");
        proxyView.setHost(drawerHost);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        ((CommunityService) getService("community")).loadCommunity(id, new Callback<Community>() {
            @Override
            public void call(Community c) {
                if (c == null || isFinishing()) return;
                summary.setUserList(c.communityMemberSummary, c.membersCount);
                // Attaching again shows the loaded community in the drawer.
                proxyView.setHost(drawerHost);
                if (!resumed) return;
                prompts = Arrays.<PromptHelper>asList(new CommunityTagPromptHelper(SemiActivity.this, SemiActivity.this),
                        new RecommendationKeywordPromptHelper(SemiActivity.this, SemiActivity.this));
                prompts.get(0).tryShow();
            }
        });
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ConfigService config = getService("config");
        if (config.getCommunityId() == id) config.setCommunityId(0);
        super.onDestroy();
    }

    /** The community once loaded, else null. */
    public Community community() {
        return ((CommunityService) getService("community")).getCommunity(id);
    }

    public void join() {
        ApiService api = getService("api");
        api.exec(ApiRequest.builder().path("/community/join").post().build(), new ApiResponseListener<ApiResponse>(ApiResponse.class) {
            @Override
            public void onFinish(ApiRequest req, ApiResponse resp) {
                ((AffiliationsService) getService("affiliations")).notifyAffiliationChanged();
                ((MyCommunityListService) getService("myCommunityList")).refresh();
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                NVToast.makeText(SemiActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showPrompt(PromptHelper helper, Runnable show) {
        if (resumed && prompts != null && prompts.contains(helper)) show.run();
    }

    @Override
    public void onNotBlocking(PromptHelper helper) {
        // Only the latest chain moves on; a chain left over from an earlier resume stops.
        int i = prompts == null ? -1 : prompts.indexOf(helper);
        if (resumed && i >= 0 && i + 1 < prompts.size()) prompts.get(i + 1).tryShow();
    }
}
