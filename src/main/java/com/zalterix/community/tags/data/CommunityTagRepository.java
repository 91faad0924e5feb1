/*
 * Builds and sends the tag requests for one community. Every call makes a global request under
 * /x<communityId>/community/tag/<name> and hands it to the api service found through the given
 * NVContext, so an activity's own api provider wins if there is one. Results go only to the
 * caller's listener.
 */
package com.zalterix.community.tags.data;

import com.zalterix.app.NVContext;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;

import java.util.List;

/** The server's tags of one community (the paths name it, whatever the current one is). */
public class CommunityTagRepository {
    final NVContext nvContext;
    final int communityId;

    public CommunityTagRepository(NVContext nvContext, int communityId) {
        this.nvContext = nvContext;
        this.communityId = communityId;
    }

    public void checkAddTagEligible(ApiResponseListener<ApiResponse> listener) {
        exec(request("eligibility"), listener);
    }

    public void getSubmittedTags(ApiResponseListener<CommunityTagListResponse> listener) {
        exec(request("submitted"), listener);
    }

    public void getSampleTags(ApiResponseListener<CommunityTagListResponse> listener) {
        exec(request("sample"), listener);
    }

    public void submitTags(List<String> tags, ApiResponseListener<CommunityTagListResponse> listener) {
        // Uses the same path that getSubmittedTags reads, but as a POST carrying the tags.
        exec(request("submitted").buildUpon().param("tags", tags).post().build(), listener);
    }

    ApiRequest request(String name) {
        // For example, communityId 42 and name "sample" give "/x42/community/tag/sample".
        return ApiRequest.builder().path("/x" + communityId + "/community/tag/" + name).global().build();
    }

    /**
     * The api service is resolved again on every call.
     */
    void exec(ApiRequest req, ApiResponseListener<?> listener) {
        ((ApiService) nvContext.getService("api")).exec(req, listener);
    }
}
