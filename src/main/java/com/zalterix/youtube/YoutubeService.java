package com.zalterix.youtube;

import android.content.Context;

import com.zalterix.app.NVApplication;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Global service "youtube": resolves a video id to its streams through the API server
 * (GET youtube/video/{id}).
 */
public class YoutubeService {

    private static class Pending {
        String videoId;
        YoutubeVideoCallback callback;
        ApiRequest request;
    }

    private final List<Pending> pending = new ArrayList<Pending>();

    public YoutubeService(Context context) {
    }

    /** Lookups need nothing but the API server, so the service is always ready. */
    public boolean isAvailable() {
        return true;
    }

    public void exec(final String videoId, final YoutubeVideoCallback callback) {
        final Pending p = new Pending();
        p.videoId = videoId;
        p.callback = callback;
        p.request = ApiRequest.builder().path("youtube/video/" + videoId).global().build();
        pending.add(p);
        api().exec(p.request, new ApiResponseListener<YoutubeVideoList>(YoutubeVideoList.class) {
            @Override
            public void onFinish(ApiRequest req, YoutubeVideoList resp) throws Exception {
                if (pending.remove(p)) {
                    callback.onFinish(videoId, resp);
                }
            }

            @Override
            public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                if (pending.remove(p)) {
                    callback.onFail(videoId, statusCode, message);
                }
            }
        });
    }

    /** Cancels the pending lookups of this id for this callback; it is not called for them. */
    public void abort(String videoId, YoutubeVideoCallback callback) {
        for (Pending p : new ArrayList<Pending>(pending)) {
            if (p.callback == callback && p.videoId.equals(videoId)) {
                pending.remove(p);
                api().abort(p.request);
            }
        }
    }

    private ApiService api() {
        return (ApiService) NVApplication.instance().getService("api");
    }
}
