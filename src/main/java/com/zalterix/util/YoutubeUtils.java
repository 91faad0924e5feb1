/*
 * Keeps one blocked video ID in static state, shared app-wide, and checks each link against it
 * before handing it to the system viewer.
 */
package com.zalterix.util;

import android.content.Intent;
import android.net.Uri;

import com.zalterix.app.NVContext;

/** Opens videos ("ytv://ID") outside the app, except the one blocked while it plays inside. */
public class YoutubeUtils {
    private static String blockVideoId;

    public static void setBlockVideoId(String videoId) {
        blockVideoId = videoId;
    }

    public static void openYoutubeVideo(NVContext context, String url, boolean external) {
        if (!url.equals("ytv://" + blockVideoId)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + url.substring(6))));
        }
    }
}
