/* Stand-in for the API server's community tag and recommendation keyword paths (see StubServer). */
package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

class CommunityRoutes {
    static void register(final StubServer s) {
        s.route("GET", "/x(\\d+)/community/tag/eligibility", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                JsonNode c = community(s, call.groups[0]);
                if (!c.path("searchable").asBoolean() || c.path("joinType").asInt() == 2) {
                    throw new StubServer.ApiError(400, 3000, "closed or unsearchable community");
                }
                return null;
            }
        });
        s.route("GET", "/x(\\d+)/community/tag/submitted", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                return tagList(s.obj("submittedTags").path(call.groups[0]).get(call.requireUid()));
            }
        });
        s.route("POST", "/x(\\d+)/community/tag/submitted", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                JsonNode tags = call.body.get("tags");
                s.obj("submittedTags").with(call.groups[0]).set(call.requireUid(), tags);
                return tagList(tags);
            }
        });
        s.route("GET", "/x(\\d+)/community/tag/sample", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                JsonNode samples = s.obj("tagSamples");
                return tagList(samples.has(call.groups[0]) ? samples.get(call.groups[0]) : samples.get("default"));
            }
        });
        s.route("GET", "/recommendation/keywords", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                return StubServer.MAPPER.createObjectNode().set("keywordList", s.array("keywords"));
            }
        });
        s.route("POST", "/recommendation/keywords", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                s.obj("userKeywords").set(call.requireUid(), call.body.get("keywords"));
                return null;
            }
        });
    }

    static JsonNode community(StubServer s, String id) {
        for (JsonNode c : s.array("communities")) {
            if (c.path("id").asText().equals(id)) return c;
        }
        return null;
    }

    static ObjectNode tagList(JsonNode tags) {
        return StubServer.MAPPER.createObjectNode().set("communityTagList", tags == null ? StubServer.MAPPER.createArrayNode() : tags);
    }
}
