/*
 * Receives the outcome of a YoutubeService lookup, together with the videoId it was for.
 */
package com.zalterix.youtube;

public interface YoutubeVideoCallback {
    void onFinish(String videoId, YoutubeVideoList videoList);

    void onFail(String videoId, int code, String message);
}
