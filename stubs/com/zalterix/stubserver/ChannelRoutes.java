package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Headline channels: the channels per language ("channels"), interest categories that map to
 * channels ("interests"), each user's (or, signed out, device's) picks ("interestPicks") and
 * channel choice ("channelChoices"), and the channels' headlines ("channelHeadlines").
 */
class ChannelRoutes {
    static void register(final StubServer s) {
        s.route("GET", "/headline/channel", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                ObjectNode r = StubServer.MAPPER.createObjectNode();
                r.set("activeChannelList", active(s, call));
                r.put("userPickedInterestCategoriesCount", s.obj("interestPicks").path(key(call)).size());
                return r;
            }
        });
        s.route("GET", "/headline/channel/all", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                ObjectNode r = StubServer.MAPPER.createObjectNode();
                r.set("channelList", s.obj("channels").path(call.param("language")));
                r.set("activeChannelList", active(s, call));
                return r;
            }
        });
        s.route("POST", "/headline/channel", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                s.obj("channelChoices").set(key(call), ids(call.param("channelIds")));
                return StubServer.MAPPER.createObjectNode().set("activeChannelList", active(s, call));
            }
        });
        s.route("GET", "/interest/category", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                Set<Integer> picked = set(s.obj("interestPicks").path(key(call)));
                ArrayNode list = StubServer.MAPPER.createArrayNode();
                for (JsonNode i : s.array("interests")) {
                    list.addObject().put("id", i.get("id").asInt()).put("name", i.get("name").asText())
                            .put("picked", picked.contains(i.get("id").asInt()));
                }
                return StubServer.MAPPER.createObjectNode().set("interestCategoryList", list);
            }
        });
        s.route("POST", "/interest/category", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                // New picks replace an earlier channel choice, so the channels follow the picks.
                s.obj("interestPicks").set(key(call), ids(call.param("ids")));
                s.obj("channelChoices").remove(key(call));
                return null;
            }
        });
        s.route("GET", "/headline/hot", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                return headlines(s, call, "hot", null);
            }
        });
        s.route("GET", "/headline/joined", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                return headlines(s, call, "communityId", set(s.obj("memberships").path(call.requireUid())));
            }
        });
        s.route("GET", "/headline/channel/(\\d+)", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                Set<Integer> ids = new HashSet<>();
                ids.add(Integer.parseInt(call.groups[0]));
                return headlines(s, call, "channelId", ids);
            }
        });
    }

    /** Who the picks and the choice belong to: the signed-in user, else the device. */
    private static String key(StubServer.Call call) {
        return call.uid != null ? call.uid : call.param("deviceID");
    }

    /**
     * The channels of the asked language that the chosen channels allow, or, without a choice,
     * the picked interests' channels, or, with neither, all of them. Kept in the language's order.
     */
    private static ArrayNode active(StubServer s, StubServer.Call call) {
        JsonNode choice = s.obj("channelChoices").path(key(call));
        Set<Integer> allowed = null;
        if (!choice.isMissingNode()) {
            allowed = set(choice);
        } else if (s.obj("interestPicks").path(key(call)).size() > 0) {
            Set<Integer> picks = set(s.obj("interestPicks").path(key(call)));
            allowed = new HashSet<>();
            for (JsonNode i : s.array("interests")) {
                if (picks.contains(i.get("id").asInt())) allowed.addAll(set(i.get("channelIds")));
            }
        }
        ArrayNode list = StubServer.MAPPER.createArrayNode();
        for (JsonNode c : s.obj("channels").path(call.param("language"))) {
            if (allowed == null || allowed.contains(c.get("channelId").asInt())) list.add(c);
        }
        return list;
    }

    /**
     * The headlines whose field is true (values null) or one of values, newest first as seeded;
     * "since" (ms) keeps those newer than it; "start"/"size" cut one page.
     */
    private static ObjectNode headlines(StubServer s, StubServer.Call call, String field, Set<Integer> values) {
        List<JsonNode> all = new ArrayList<>();
        String since = call.param("since");
        for (JsonNode h : s.array("channelHeadlines")) {
            boolean newer = since == null || Instant.parse(h.get("createdTime").asText()).toEpochMilli() > Long.parseLong(since);
            if (newer && (values == null ? h.path(field).asBoolean() : values.contains(h.path(field).asInt()))) all.add(h);
        }
        int start = 0;
        int end = all.size();
        if (call.param("start") != null) start = Math.min(end, Integer.parseInt(call.param("start")));
        if (call.param("size") != null) end = Math.min(end, start + Integer.parseInt(call.param("size")));
        ObjectNode r = StubServer.MAPPER.createObjectNode();
        r.putArray("headlinePostList").addAll(all.subList(start, end));
        return r;
    }

    private static ArrayNode ids(String csv) {
        ArrayNode a = StubServer.MAPPER.createArrayNode();
        for (String id : csv == null ? new String[0] : csv.split(",")) {
            if (!id.trim().isEmpty()) a.add(Integer.parseInt(id.trim()));
        }
        return a;
    }

    private static Set<Integer> set(JsonNode array) {
        Set<Integer> set = new HashSet<>();
        for (JsonNode n : array) set.add(n.asInt());
        return set;
    }
}
