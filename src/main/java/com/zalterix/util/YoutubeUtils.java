package com.zalterix.util;

import android.content.Intent;
import android.net.Uri;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;

/** Opens videos outside the app, except the one that currently plays inside it. */
public class YoutubeUtils {
    private static String blockVideoId;

    /** The video with this id (null: none) is not opened outside while it plays in the app. */
    public static void setBlockVideoId(String videoId) {
        blockVideoId = videoId;
    }

    /**
     * Opens the video's web page with an ACTION_VIEW intent. url is "ytv://VIDEO_ID" or the page's
     * own http(s) address. There is no player of its own for external=false, so both open outside.
     */
    public static void openYoutubeVideo(NVContext context, String url, boolean external) {
        if (url.startsWith("ytv://")) {
            String videoId = url.substring("ytv://".length());
            if (videoId.equals(blockVideoId)) {
                return;
            }
            url = context.getContext().getString(R.string.youtube_page_url, videoId);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
