/*
 * Response of a video lookup; getUrl returns the first stream's url and needs streamList to hold
 * at least one entry.
 */
package com.zalterix.youtube;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

/** A video id's playable streams, best first. */
public class YoutubeVideoList extends ApiResponse {
    public List<Stream> streamList;

    public static class Stream {
        public String url;
    }

    public String getUrl() {
        return streamList.get(0).url;
    }
}
