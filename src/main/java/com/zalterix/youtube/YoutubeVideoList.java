package com.zalterix.youtube;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

/** The server's answer for one video id: its playable streams, best first. */
public class YoutubeVideoList extends ApiResponse {
    public List<Stream> streamList;

    public static class Stream {
        public String url;
    }

    /** The URL of the best stream, or null when there is none. */
    public String getUrl() {
        return streamList == null || streamList.isEmpty() ? null : streamList.get(0).url;
    }
}
