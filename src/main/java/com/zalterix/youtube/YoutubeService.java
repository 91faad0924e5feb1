/*
 * Asks the api service for youtube/video/{id} and reports the outcome to a YoutubeVideoCallback.
 * pending maps each callback to its request so that abort can cancel it. Both outcomes remove the
 * entry before calling back.
 */
package com.zalterix.youtube;

import android.content.Context;

import com.zalterix.app.NVApplication;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Global service "youtube": resolves a video id to its streams (GET youtube/video/{id}). */
public class YoutubeService {
    private final Map<YoutubeVideoCallback, ApiRequest> pending = new HashMap<>();

    public YoutubeService(Context context) {
    }

    public boolean isAvailable() {
        return true;
    }

    public void exec(final String videoId, final YoutubeVideoCallback callback) {
        final ApiRequest req = ApiRequest.builder().path("youtube/video/" + videoId).global().build();
        // Keyed by callback: a second exec with the same callback replaces the earlier entry, so
        // only the newest request can be aborted through it.
        pending.put(callback, req);
        // The listener is given YoutubeVideoList.class, the type that onFinish receives.
        NVApplication.instance().<ApiService>getService("api").exec(req, new ApiResponseListener<YoutubeVideoList>(YoutubeVideoList.class) {
            @Override
            public void onFinish(ApiRequest r, YoutubeVideoList resp) {
                pending.remove(callback);
                callback.onFinish(videoId, resp);
            }

            @Override
            public void onFail(ApiRequest r, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
                pending.remove(callback);
                callback.onFail(videoId, statusCode, message);
            }
        });
    }

    public void abort(String videoId, YoutubeVideoCallback callback) {
        ApiRequest req = pending.get(callback);
        // Aborts only when the callback's pending request is for this videoId; otherwise nothing
        // happens.
        if (req != null && req.path().equals("youtube/video/" + videoId)) {
            pending.remove(callback);
            NVApplication.instance().<ApiService>getService("api").abort(req);
        }
    }
}
