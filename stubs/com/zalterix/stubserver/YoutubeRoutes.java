package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The stand-in server's paths for this area of the app: a video id's streams, from state
 * "youtubeVideos" {id: [{"url": ...}, ...]}.
 */
class YoutubeRoutes {
    static void register(final StubServer s) {
        s.route("GET", "/youtube/video/([^/]+)", new StubServer.Route() {
            @Override
            public Object handle(StubServer.Call call) {
                JsonNode streams = s.obj("youtubeVideos").get(call.groups[0]);
                if (streams == null) {
                    throw new StubServer.ApiError(404, 404, "no video " + call.groups[0]);
                }
                return StubServer.MAPPER.createObjectNode().set("streamList", streams);
            }
        });
    }
}
