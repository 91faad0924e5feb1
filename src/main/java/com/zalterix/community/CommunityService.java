/*
 * Caches communities by id. loadCommunity requests the community info from the global API, stores
 * the community from the response under the id, and passes it to the callback. getCommunity only
 * reads the cache and returns null until a load for that id has finished.
 */
package com.zalterix.community;

import android.content.Context;

import com.zalterix.app.NVApplication;
import com.zalterix.model.Community;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.Callback;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;

import java.util.HashMap;
import java.util.Map;

/** Communities loaded from the server, kept by id. */
public class CommunityService {
    public static class CommunityResponse extends ApiResponse {
        public Community community;
    }

    /**
     * Read by ConfigService's Theme to pick the primary color.
     */
    private final Map<Integer, Community> communities = new HashMap<>();

    public CommunityService(Context context) {
    }

    public Community getCommunity(int id) {
        return communities.get(id);
    }

    public void loadCommunity(final int id, final Callback<Community> cb) {
        // For example, id 42 gives the path "x42/community/info".
        ApiRequest req = ApiRequest.builder().global().path("x" + id + "/community/info").build();
        ((ApiService) NVApplication.instance().getService("api")).exec(req, new ApiResponseListener<CommunityResponse>(CommunityResponse.class) {
            @Override
            public void onFinish(ApiRequest req, CommunityResponse resp) throws Exception {
                // Stored even if the response has no community, replacing any earlier entry. The
                // callback runs only on success.
                communities.put(id, resp.community);
                cb.call(resp.community);
            }
        });
    }
}
