/* Stand-in for the API server's headlines feed and community paths (see StubServer). */
package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class HeadlineRoutes {
    static void register(final StubServer s) {
        s.route("GET", "/(?:x\\d+/)?feed/headlines", call -> {
            List<Integer> joined = joined(s, call.requireUid());
            if (joined.size() < 3) throw new StubServer.ApiError(400, 3000, "join at least 3 communities to see headlines");
            String since = call.param("since");
            List<JsonNode> all = new ArrayList<>();
            for (JsonNode h : s.array("headlines")) {
                if (joined.contains(h.path("communityId").asInt()) && (since == null || time(h) > Long.parseLong(since))) all.add(h);
            }
            all.sort((a, b) -> Long.compare(time(b), time(a)));
            ObjectNode r = StubServer.MAPPER.createObjectNode().put("numberOfJoinedCommunities", joined.size());
            r.putArray("headlinePostList").addAll(since != null ? all : page(call, all));
            return r;
        });
        s.route("GET", "/community/joined", call -> {
            List<Integer> joined = joined(s, call.uid);
            ObjectNode r = StubServer.MAPPER.createObjectNode();
            ArrayNode mine = r.putArray("communityList"), other = r.putArray("suggestList");
            for (JsonNode c : s.array("communities")) (joined.contains(c.path("id").asInt()) ? mine : other).add(c);
            return r;
        });
        s.route("POST", "/x(\\d+)/community/join", call -> {
            String uid = call.requireUid();
            int id = Integer.parseInt(call.groups[0]);
            if (CommunityRoutes.community(s, call.groups[0]) == null) throw new StubServer.ApiError(404, 404, "no such community");
            if (!joined(s, uid).contains(id)) s.obj("memberships").withArray(uid).add(id);
            return null;
        });
        s.route("GET", "/x(\\d+)/community/info", call -> {
            JsonNode c = CommunityRoutes.community(s, call.groups[0]);
            if (c == null) throw new StubServer.ApiError(404, 404, "no such community");
            ObjectNode r = c.deepCopy();
            ArrayNode users = r.putObject("communityMemberSummary").putArray("userProfileList");
            int count = 0;
            boolean online = false;
            for (Iterator<String> it = s.obj("memberships").fieldNames(); it.hasNext(); ) {
                String uid = it.next();
                if (!joined(s, uid).contains(c.path("id").asInt())) continue;
                count++;
                JsonNode u = s.obj("users").get(uid);
                if (u != null && users.size() < 4) users.add(u);
                online |= u != null && u.path("online").asBoolean();
            }
            r.put("membersCount", count).with("communityMemberSummary").put("hasOnlineMembers", online);
            return StubServer.MAPPER.createObjectNode().set("community", r);
        });
    }

    static List<Integer> joined(StubServer s, String uid) {
        List<Integer> ids = new ArrayList<>();
        for (JsonNode n : s.obj("memberships").path(uid)) ids.add(n.asInt());
        return ids;
    }

    static long time(JsonNode h) {
        return Instant.parse(h.path("createdTime").asText()).toEpochMilli();
    }

    /** The page of rows that a list's start and size ask for. */
    static List<JsonNode> page(StubServer.Call call, List<JsonNode> all) {
        int start = Math.min(all.size(), Integer.parseInt(call.param("start")));
        return all.subList(start, Math.min(all.size(), start + Integer.parseInt(call.param("size"))));
    }
}
