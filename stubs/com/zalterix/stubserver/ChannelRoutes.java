/* Stand-in for the API server's headline channel, channel headline and interest paths (see StubServer). */
package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the server's headline channels: channels per language ("channels"), interest
 * categories and their channels ("interests"), each user's (signed out: device's) picks
 * ("interestPicks") and channel choice ("channelChoices"), the channels' headlines ("channelHeadlines").
 */
class ChannelRoutes {
    static void register(final StubServer s) {
        s.route("GET", "/headline/channel", call -> activeResponse(s, call)
                .put("userPickedInterestCategoriesCount", s.obj("interestPicks").path(key(call)).size()));
        s.route("GET", "/headline/channel/choice", call -> choices(s.obj("channels").path(call.param("language")),
                "channelId", "title", s.obj("channelChoices").get(key(call))));
        s.route("POST", "/headline/channel/choice", call -> {
            s.obj("channelChoices").set(key(call), ids(call.param("ids")));
            return activeResponse(s, call);
        });
        s.route("GET", "/interest/category", call -> choices(s.array("interests"), "id", "name",
                s.obj("interestPicks").path(key(call))));
        s.route("POST", "/interest/category", call -> {
            // The picks set the channel choice to their channels.
            ArrayNode picks = ids(call.param("ids")), channels = StubServer.MAPPER.createArrayNode();
            for (JsonNode i : s.array("interests")) {
                if (set(picks).contains(i.get("id").asInt())) channels.addAll((ArrayNode) i.get("channelIds"));
            }
            s.obj("interestPicks").set(key(call), picks);
            s.obj("channelChoices").set(key(call), channels);
            return activeResponse(s, call);
        });
        // -1 is Hot, -2 the user's joined communities, else a server channel.
        s.route("GET", "/headline/channel/(-?\\d+)", call -> {
            int id = Integer.parseInt(call.groups[0]);
            Set<Integer> joined = id == -2 ? set(s.obj("memberships").path(call.requireUid())) : null;
            List<JsonNode> list = new ArrayList<>();
            for (JsonNode h : s.array("channelHeadlines")) {
                if (id == -1 ? h.path("hot").asBoolean() : id == -2 ? joined.contains(h.path("communityId").asInt())
                        : h.path("channelId").asInt() == id) list.add(h);
            }
            ObjectNode r = StubServer.MAPPER.createObjectNode();
            r.putArray("headlinePostList").addAll(HeadlineRoutes.page(call, list));
            return r;
        });
    }

    private static String key(StubServer.Call call) {
        return call.uid != null ? call.uid : call.param("deviceID");
    }

    /** The asked language's channels, in its order, that the choice allows (all without one). */
    private static ObjectNode activeResponse(StubServer s, StubServer.Call call) {
        JsonNode choice = s.obj("channelChoices").get(key(call));
        ObjectNode r = StubServer.MAPPER.createObjectNode();
        ArrayNode list = r.putArray("activeChannelList");
        for (JsonNode c : s.obj("channels").path(call.param("language"))) {
            if (choice == null || set(choice).contains(c.get("channelId").asInt())) list.add(c);
        }
        return r;
    }

    /** The pick list {"choices": [{id, name, picked}]}; picked null picks all. */
    private static ObjectNode choices(JsonNode items, String idField, String nameField, JsonNode picked) {
        ObjectNode r = StubServer.MAPPER.createObjectNode();
        ArrayNode list = r.putArray("choices");
        for (JsonNode i : items) {
            int id = i.get(idField).asInt();
            list.addObject().put("id", id).put("name", i.get(nameField).asText()).put("picked", picked == null || set(picked).contains(id));
        }
        return r;
    }

    private static ArrayNode ids(String csv) {
        ArrayNode a = StubServer.MAPPER.createArrayNode();
        for (String id : csv.split(",")) {
            if (!id.isEmpty()) a.add(Integer.parseInt(id));
        }
        return a;
    }

    private static Set<Integer> set(JsonNode array) {
        Set<Integer> set = new HashSet<>();
        for (JsonNode n : array) set.add(n.asInt());
        return set;
    }
}
