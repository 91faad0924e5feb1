/* Stand-in for the API server's video lookup paths (see StubServer). */
package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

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
