package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The headlines feed ("headlines", from the signed-in user's joined communities) and the user's
 * communities: joined, suggested (not joined), joining, and one community's info.
 */
class HeadlineRoutes {
    static void register(final StubServer s) {
        s.route("GET", "/feed/headlines", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                List<Integer> joined = joined(s, call.requireUid());
                if (joined.size() < 3) {
                    throw new StubServer.ApiError(400, 3000, "join at least 3 communities to see headlines");
                }
                String since = call.param("since");
                List<JsonNode> all = new ArrayList<>();
                for (JsonNode h : s.array("headlines")) {
                    if (joined.contains(h.path("communityId").asInt()) && (since == null || time(h) > Long.parseLong(since))) all.add(h);
                }
                Collections.sort(all, new Comparator<JsonNode>() {
                    public int compare(JsonNode a, JsonNode b) {
                        return Long.compare(time(b), time(a));
                    }
                });
                int start = Math.min(all.size(), call.param("start") == null ? 0 : Integer.parseInt(call.param("start")));
                int end = call.param("size") == null ? all.size() : Math.min(all.size(), start + Integer.parseInt(call.param("size")));
                ObjectNode r = StubServer.MAPPER.createObjectNode();
                r.putArray("headlinePostList").addAll(all.subList(start, end));
                r.put("numberOfJoinedCommunities", joined.size());
                return r;
            }
        });
        s.route("GET", "/community/joined", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                ArrayNode list = StubServer.MAPPER.createArrayNode();
                for (int id : joined(s, call.requireUid())) {
                    JsonNode c = CommunityRoutes.community(s, String.valueOf(id));
                    if (c != null) list.add(info(s, c));
                }
                return StubServer.MAPPER.createObjectNode().set("communityList", list);
            }
        });
        s.route("GET", "/community/suggested", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                List<Integer> joined = call.uid == null ? new ArrayList<Integer>() : joined(s, call.uid);
                ArrayNode list = StubServer.MAPPER.createArrayNode();
                for (JsonNode c : s.array("communities")) {
                    if (!joined.contains(c.path("id").asInt())) list.add(info(s, c));
                }
                return StubServer.MAPPER.createObjectNode().set("communityList", list);
            }
        });
        s.route("POST", "/x(\\d+)/community/join", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                String uid = call.requireUid();
                if (CommunityRoutes.community(s, call.groups[0]) == null) throw new StubServer.ApiError(404, 404, "no such community");
                if (!joined(s, uid).contains(Integer.parseInt(call.groups[0]))) {
                    s.obj("memberships").withArray(uid).add(Integer.parseInt(call.groups[0]));
                }
                return null;
            }
        });
        s.route("GET", "/x(\\d+)/community/info", new StubServer.Route() {
            public Object handle(StubServer.Call call) {
                JsonNode c = CommunityRoutes.community(s, call.groups[0]);
                if (c == null) throw new StubServer.ApiError(404, 404, "no such community");
                return StubServer.MAPPER.createObjectNode().set("community", info(s, c));
            }
        });
    }

    static List<Integer> joined(StubServer s, String uid) {
        List<Integer> ids = new ArrayList<>();
        for (JsonNode n : s.obj("memberships").path(uid)) ids.add(n.asInt());
        return ids;
    }

    /**
     * A copy of the community with membersCount and communityMemberSummary (up to four members'
     * profiles; hasOnlineMembers when one of them has "online": true) worked out from the memberships.
     */
    static ObjectNode info(StubServer s, JsonNode c) {
        ObjectNode r = c.deepCopy();
        int count = 0;
        boolean online = false;
        ArrayNode users = StubServer.MAPPER.createArrayNode();
        for (java.util.Iterator<String> it = s.obj("memberships").fieldNames(); it.hasNext(); ) {
            String uid = it.next();
            if (!joined(s, uid).contains(c.path("id").asInt())) continue;
            count++;
            JsonNode u = s.obj("users").get(uid);
            if (u != null && users.size() < 4) {
                users.add(u);
                online |= u.path("online").asBoolean();
            }
        }
        r.put("membersCount", count);
        r.putObject("communityMemberSummary").put("hasOnlineMembers", online).set("userProfileList", users);
        return r;
    }

    static long time(JsonNode h) {
        return Instant.parse(h.path("createdTime").asText()).toEpochMilli();
    }
}
