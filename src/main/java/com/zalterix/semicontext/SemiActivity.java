/*
 * Shows a community, chosen by the "id" extra, that the user has not joined. Each onResume makes
 * it the current community and loads it. When the load returns while the activity is still
 * resumed, the member summary and drawer are refreshed and a new tag prompt chain starts. The
 * resumed flag and tagPrompt gate the callbacks, so results that arrive after a pause or belong to
 * an older load are dropped.
 */
package com.zalterix.semicontext;

import android.os.Bundle;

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
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.widget.ProxyView;

/** A community the user has not joined (extra "id"); each resume reloads it, then runs the prompts. */
public class SemiActivity extends NVActivity implements PromptShowListener {
    /**
     * 0 when the intent has no "id" extra.
     */
    int id;
    /**
     * True between onResume and onPause; late callbacks check it.
     */
    boolean resumed;
    /**
     * The latest tag prompt; prompt callbacks from any other helper are ignored.
     */
    PromptHelper tagPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getIntExtra("id", 0);
        setContentView(R.layout.activity_semi);
        ((ProxyView) findViewById(R.id.drawer_proxy)).setHost(getService("semiDrawerHost"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before loading so the callback sees it, even if it runs at once.
        resumed = true;
        ((ConfigService) getService("config")).setCommunityId(id);
        ((CommunityService) getService("community")).loadCommunity(id, new Callback<Community>() {
            @Override
            public void call(Community c) {
                // Drops a result that arrives after onPause.
                if (!resumed) return;
                ((CommunityUserSummaryLayout) findViewById(R.id.user_summary)).setUserList(c.communityMemberSummary, c.membersCount);
                // Attaching again shows the loaded community in the drawer.
                ((ProxyView) findViewById(R.id.drawer_proxy)).setHost(getService("semiDrawerHost"));
                // Each load makes a new helper, so an earlier load's helper no longer matches in
                // showPrompt or onNotBlocking.
                tagPrompt = new CommunityTagPromptHelper(SemiActivity.this, SemiActivity.this);
                tagPrompt.tryShow();
            }
        });
    }

    @Override
    protected void onPause() {
        // Cleared before super, so callbacks arriving after the pause see false.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ConfigService config = getService("config");
        // Clears the community only if it is still this one, so a different community set in the
        // meantime is kept.
        if (config.getCommunityId() == id) config.setCommunityId(0);
        super.onDestroy();
    }

    /**
     * Reads the community from the service on each call rather than keeping it here.
     */
    public Community community() {
        return ((CommunityService) getService("community")).getCommunity(id);
    }

    /**
     * Only success is acted on: it notifies affiliation listeners and refreshes the joined
     * community list.
     */
    public void join() {
        ((ApiService) getService("api")).exec(ApiRequest.builder().path("/community/join").post().build(), new ApiResponseListener<ApiResponse>(ApiResponse.class) {
            @Override
            public void onFinish(ApiRequest req, ApiResponse resp) {
                ((AffiliationsService) getService("affiliations")).notifyAffiliationChanged();
                ((MyCommunityListService) getService("myCommunityList")).refresh();
            }
        });
    }

    // Only the chain of the latest load goes on; the recommendation prompt ends it.
    @Override
    public void showPrompt(PromptHelper helper, Runnable show) {
        if (resumed && helper == tagPrompt) show.run();
    }

    @Override
    public void onNotBlocking(PromptHelper helper) {
        // Only the current tag prompt, while the activity is resumed, can start the recommendation
        // keyword prompt.
        if (resumed && helper == tagPrompt) new RecommendationKeywordPromptHelper(this, this).tryShow();
    }
}
