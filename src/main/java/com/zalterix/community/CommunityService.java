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

/** Communities loaded from the server (GET /x{id}/community/info), kept by id. */
public class CommunityService {
    public static class CommunityResponse extends ApiResponse {
        public Community community;
    }

    private final Map<Integer, Community> communities = new HashMap<>();

    public CommunityService(Context context) {
    }

    /** The loaded community, or null until loadCommunity has brought it. */
    public Community getCommunity(int id) {
        return communities.get(id);
    }

    /** Loads the community and keeps it; cb (may be null) gets it only when the load succeeds. */
    public void loadCommunity(final int id, final Callback<Community> cb) {
        ApiService api = NVApplication.instance().getService("api");
        ApiRequest req = ApiRequest.builder().global().path("x" + id + "/community/info").build();
        api.exec(req, new ApiResponseListener<CommunityResponse>(CommunityResponse.class) {
            @Override
            public void onFinish(ApiRequest req, CommunityResponse resp) throws Exception {
                communities.put(id, resp.community);
                if (cb != null) {
                    cb.call(resp.community);
                }
            }
        });
    }
}
