/*
 * Decides whether to ask the user to tag the current community, and shows a tag dialog if so.
 * doTryShow first runs local checks on the community, a cached submitted flag and the timing rules
 * in canShowPromptNow. It then starts two requests in a chain: an add-tag eligibility check, whose
 * success fetches the user's submitted tags, and only an empty tag list leads to the dialog.
 * Counters and timestamps live in prefs under keys ending in "_" plus the community id, and one
 * bare timestamp is shared by all communities. Every path that ends without a dialog calls
 * whenNotBlocking.
 */
package com.zalterix.prompt;

import android.app.Activity;

import com.zalterix.account.AccountService;
import com.zalterix.amino.PromptShowListener;
import com.zalterix.app.NVActivity;
import com.zalterix.app.NVContext;
import com.zalterix.community.CommunityService;
import com.zalterix.community.tags.data.CommunityTagListResponse;
import com.zalterix.community.tags.data.CommunityTagRepository;
import com.zalterix.community.tags.prompt.CommunityTagPromptDialog;
import com.zalterix.config.ConfigService;
import com.zalterix.model.Community;
import com.zalterix.model.User;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.CollectionUtils;
import com.zalterix.util.DateTimeFormatter;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.NameValuePair;

import java.util.Date;
import java.util.List;

public class CommunityTagPromptHelper extends PromptHelper {

    /**
     * Applies across all communities: at most one tag prompt per day, checked against the bare
     * last-shown time.
     */
    private static final long GLOBAL_SHOW_TIME_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * The user profile must be at least this old, measured from its created time, before any
     * prompt.
     */
    private static final long TIME_JOINED_COMMUNITY_MIN = 24 * 60 * 60 * 1000;
    /**
     * Back-off waits, chosen by how many times the prompt has already been shown in this
     * community: once, twice, three times, then four or more.
     */
    private static final long TIME_INTERVAL_1 = 1 * 24 * 60 * 60 * 1000;
    private static final long TIME_INTERVAL_2 = 3 * 24 * 60 * 60 * 1000;
    private static final long TIME_INTERVAL_3 = 7 * 24 * 60 * 60 * 1000;
    /**
     * The L suffix is needed because 30 days in milliseconds is 2,592,000,000, which is beyond the
     * int maximum of 2,147,483,647; the smaller constants still fit in an int.
     */
    private static final long TIME_INTERVAL_4 = 30L * 24 * 60 * 60 * 1000;

    /**
     * Each key is stored per community with "_" plus the id appended; KEY_LAST_SHOWN_TIME is also
     * written bare as the global timestamp.
     */
    public final static String KEY_LAST_SHOWN_TIME = "tag_prompt_last_shown_time";
    public final static String KEY_SHOWN_COUNT = "tag_prompt_shown_count";
    public final static String KEY_TAG_SUBMITTED = "tag_prompt_tag_submitted";

    public CommunityTagPromptHelper(NVContext nvContext, PromptShowListener promptShowListener) {
        super(nvContext, promptShowListener);
    }

    @Override
    public void doTryShow() {

        CommunityService communityService = nvContext.getService("community");
        Community community = communityService.getCommunity(communityId);
        if (community == null || !community.searchable || community.joinType == 2){  // not searchable community or Closed community
            whenNotBlocking();
            return;
        }

        // status in SharedPreferences
        boolean tagSubmitted = prefs.getBoolean(KEY_TAG_SUBMITTED + "_" + communityId, false);

        // show prompt while not submit yet and meet interval requirement
        if (tagSubmitted || !canShowPromptNow() ) {
            whenNotBlocking();
            return;
        }

        // check eligibility
        ConfigService configService = nvContext.getService("config");
        CommunityTagRepository communityTagRepository = new CommunityTagRepository(nvContext, configService.getCommunityId());
        // This call is asynchronous; the result arrives in checkEligibleApiResponse, which
        // continues the chain.
        communityTagRepository.checkAddTagEligible(checkEligibleApiResponse);
    }

    @Override
    public void onPostShow() {

        int showCount = prefs.getInt(KEY_SHOWN_COUNT + "_" + communityId, 0);
        long now = System.currentTimeMillis();

        // Both timestamps and the incremented count are written in one editor, so the next
        // canShowPromptNow sees a matching set for the back-off and for the daily limit.
        prefs.edit()
                .putLong(KEY_LAST_SHOWN_TIME + "_" + communityId, now)
                .putInt(KEY_SHOWN_COUNT + "_" + communityId, showCount + 1)
                .putLong(KEY_LAST_SHOWN_TIME, now)
                .apply();
    }

    private boolean canShowPromptNow() {

        long now = System.currentTimeMillis();

        AccountService accountService = nvContext.getService("account");
        User meUserProfile = accountService.getUserProfile();

        // show for older users
        if (meUserProfile == null) {
            return false;
        }

        // user created for no less than 1 day
        Date createdTime = DateTimeFormatter.parseISO8601(meUserProfile.createdTime);
        // A null parse result blocks the prompt, so an account of unknown age never qualifies.
        if (createdTime == null) {
            return false;
        }

        if (now - createdTime.getTime() < TIME_JOINED_COMMUNITY_MIN) {
            return false;
        }

        // not shown this prompt that day
        long globalLastShowTime = prefs.getLong(KEY_LAST_SHOWN_TIME, 0L);
        // When nothing is stored, the default of 0 makes the difference huge, so a first-ever
        // prompt passes this check.
        if (now - globalLastShowTime < GLOBAL_SHOW_TIME_INTERVAL) {
            return false;
        }

        // wait longer after each time the prompt was shown in this community
        int showCount = prefs.getInt(KEY_SHOWN_COUNT + "_" + communityId, 0);

        long lastShownTime = prefs.getLong(KEY_LAST_SHOWN_TIME + "_" + communityId, 0L);

        // Example: after two shows, a last show 2 days ago gives 2 days > 3 days, which is false,
        // so the prompt waits; at 4 days it passes. The comparisons are strict, so waiting exactly
        // the interval is not enough.
        if (showCount == 0) {
            return true;
        } else if (showCount == 1) {
            return now - lastShownTime > TIME_INTERVAL_1;
        } else if (showCount == 2) {
            return now - lastShownTime > TIME_INTERVAL_2;
        } else if (showCount == 3) {
            return now - lastShownTime > TIME_INTERVAL_3;
        } else if (showCount > 3) {
            return now - lastShownTime > TIME_INTERVAL_4;
        }

        return false;
    }

    private ApiResponseListener<ApiResponse> checkEligibleApiResponse = new ApiResponseListener<ApiResponse>(ApiResponse.class) {
        @Override
        public void onFinish(ApiRequest req, ApiResponse resp) throws Exception {

            // Eligibility passed; the second request looks up tags the user has already submitted
            // for this community.
            CommunityTagRepository communityTagRepository = new CommunityTagRepository(nvContext, communityId);
            communityTagRepository.getSubmittedTags(getSubmittedTagsApiResponse);
        }

        @Override
        public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable ex) {
            whenNotBlocking();
        }
    };

    private ApiResponseListener<CommunityTagListResponse> getSubmittedTagsApiResponse = new ApiResponseListener<CommunityTagListResponse>(CommunityTagListResponse.class) {
        @Override
        public void onFinish(ApiRequest req, CommunityTagListResponse resp) throws Exception {

            // An empty list means no tags yet, so the dialog is offered; otherwise the submitted
            // state is cached below.
            if (CollectionUtils.getSize(resp.communityTagList) == 0) {

                CommunityService communityService = nvContext.getService("community");
                Community community = communityService.getCommunity(communityId);

                if (community != null) {

                    final CommunityTagPromptDialog communityTagPromptDialog = new CommunityTagPromptDialog(nvContext.getContext(),
                            communityId, account.getUserProfile(), community);

                    communityTagPromptDialog.source = "Popup";

                    if (nvContext.getContext() instanceof NVActivity) {
                        communityTagPromptDialog.setOwnerActivity((Activity) nvContext.getContext());
                    }

                    // Showing and recording happen together inside the runnable, so the count and
                    // timestamps change only if the dispatched show actually runs.
                    dispatchShowPromptRunnable(new Runnable() {
                        @Override
                        public void run() {
                            communityTagPromptDialog.show();
                            onPostShow();
                        }
                    });
                } else {
                    whenNotBlocking();
                }

            } else {
                // already submitted tag
                prefs.edit()
                        .putBoolean(KEY_TAG_SUBMITTED + "_" + communityId, true)
                        .apply();

                // The flag cached just above makes later doTryShow calls return before any request
                // for this community.
                whenNotBlocking();
            }
        }

        @Override
        public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable ex) {
            whenNotBlocking();
        }
    };
}
