package com.zalterix.youtube;

/** Told, on the main thread, how a YoutubeService lookup of a video id ended. */
public interface YoutubeVideoCallback {
    void onFinish(String videoId, YoutubeVideoList videoList);

    void onFail(String videoId, int code, String message);
}
