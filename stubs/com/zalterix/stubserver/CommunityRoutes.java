package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** The stand-in server's paths for this area of the app: community tags and recommendation keywords. */
class CommunityRoutes {
    static void register(final StubServer s) {
        // The signed-in user may tag a community that is searchable and not closed.
        s.route("GET", "/x(\\d+)/community/tag/eligibility", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                call.requireUid();
                JsonNode c = community(s, call.groups[0]);
                if (c == null || !c.path("searchable").asBoolean() || c.path("joinType").asInt() == 2) {
                    throw new StubServer.ApiError(400, 3000, "this community cannot be tagged");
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
                String uid = call.requireUid();
                JsonNode tags = call.body == null ? null : call.body.get("tags");
                if (tags == null || !tags.isArray() || tags.size() == 0) {
                    throw new StubServer.ApiError(400, 3000, "no tags");
                }
                ArrayNode mine = s.obj("submittedTags").with(call.groups[0]).putArray(uid);
                mine.addAll((ArrayNode) tags);
                return tagList(mine);
            }
        });
        s.route("GET", "/x(\\d+)/community/tag/sample", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                ObjectNode samples = s.obj("tagSamples");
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
                String uid = call.requireUid();
                JsonNode k = call.body == null ? null : call.body.get("keywords");
                s.obj("userKeywords").set(uid, k == null ? StubServer.MAPPER.createArrayNode() : k);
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
        ObjectNode o = StubServer.MAPPER.createObjectNode();
        o.set("communityTagList", tags == null ? StubServer.MAPPER.createArrayNode() : tags);
        return o;
    }
}
