/* Stand-in for the API server's wallet and membership paths (see StubServer). */
package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;

/** Wallet, products, purchases, new member reward, membership, coin history (state keys: see seed.json). */
class WalletRoutes {
    static final String X = "(?:/x\\d+)?";

    static void register(final StubServer s) {
        s.route("GET", X + "/wallet", call -> walletResponse(s, call.requireUid()));
        s.route("GET", X + "/wallet/product", call -> products(s, call.param("packageName")));
        s.route("GET", X + "/wallet/product/master", call -> products(s, s.state.path("wallet_master_package").asText()));
        s.route("POST", X + "/wallet/product/purchase", call -> {
            String sku = call.param("sku");
            JsonNode payment = call.body.path("paymentContext");
            String token = payment.path("purchaseToken").asText();
            JsonNode product = null;
            for (JsonNode p : s.array("products")) {
                if (sku.equals(p.path("skuList").path(0).asText()) && sku.equals(payment.path("productId").asText())) product = p;
            }
            if (product == null || token.isEmpty()) throw new StubServer.ApiError(400, 3000, "invalid purchase");
            // each purchase token is credited once
            if (!s.obj("wallet_purchase_tokens").has(token)) {
                s.obj("wallet_purchase_tokens").put(token, call.requireUid());
                credit(s, call.uid, product.path("coins").asInt(), product.path("title").asText());
            }
            return walletResponse(s, call.requireUid());
        });
        s.route("POST", X + "/wallet/new-member-reward/claim", call -> {
            ObjectNode w = wallet(s, call.requireUid());
            int coins = w.path("availableNewMemberRewardCoins").asInt();
            if (coins <= 0) throw new StubServer.ApiError(400, 3000, "no reward");
            w.put("availableNewMemberRewardCoins", 0);
            credit(s, call.uid, coins, "New member reward");
            return walletResponse(s, call.uid);
        });
        s.route("GET", "/membership", call -> {
            JsonNode m = s.obj("memberships_paid").get(call.requireUid());
            ObjectNode out = StubServer.MAPPER.createObjectNode();
            if (m != null) {
                String end = m.path("expiredTime").asText();
                out.putObject("membership").put("expiredTime", end).put("membershipStatus", Instant.parse(end).isAfter(Instant.now()) ? 1 : 0);
            }
            return out;
        });
        s.route("GET", X + "/wallet/coin/history", call -> {
            ArrayNode all = s.obj("wallet_coin_history").withArray(call.requireUid());
            int i = Integer.parseInt(call.param("start")), end = i + Integer.parseInt(call.param("size"));
            ArrayNode page = StubServer.MAPPER.createArrayNode();
            for (; i < all.size() && i < end; i++) page.add(all.get(i));
            return StubServer.MAPPER.createObjectNode().set("coinHistoryList", page);
        });
    }

    /** The user's wallet; one seen for the first time gets the new member reward to claim. */
    static ObjectNode wallet(StubServer s, String uid) {
        if (!s.obj("wallets").has(uid)) {
            s.obj("wallets").putObject(uid).put("totalCoins", 0).put("availableNewMemberRewardCoins", s.state.path("wallet_new_member_reward").asInt());
        }
        return (ObjectNode) s.obj("wallets").get(uid);
    }

    static Object walletResponse(StubServer s, String uid) {
        return StubServer.MAPPER.createObjectNode().set("wallet", wallet(s, uid));
    }

    static void credit(StubServer s, String uid, int coins, String description) {
        ObjectNode w = wallet(s, uid);
        w.put("totalCoins", w.path("totalCoins").asInt() + coins);
        s.obj("wallet_coin_history").withArray(uid).insertObject(0).put("changedCoins", coins)
                .put("description", description).put("createdTime", Instant.ofEpochSecond(Instant.now().getEpochSecond()).toString());
    }

    static Object products(StubServer s, String packageName) {
        ArrayNode list = StubServer.MAPPER.createArrayNode();
        for (JsonNode p : s.array("products")) {
            if (p.path("packageName").asText().equals(packageName)) list.add(p);
        }
        return StubServer.MAPPER.createObjectNode().set("productList", list);
    }
}
