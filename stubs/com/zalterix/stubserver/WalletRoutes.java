package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/**
 * The stand-in server's paths for this area of the app: the wallet, its products and purchases,
 * the new member reward, the paid membership and the coin history. State keys: "wallets" {uid:
 * wallet}, "products" [..] (each with its "coins" and "packageName"), "wallet_master_package",
 * "wallet_new_member_reward" (coins a wallet made on first sight can claim), "memberships_paid"
 * {uid: {expiredTime}}, "wallet_coin_history" {uid: [newest first]}, "wallet_purchase_tokens".
 */
class WalletRoutes {
    /** Wallet paths may come inside a community (/x{id}/...). */
    static final String X = "(?:/x\\d+)?";

    static void register(final StubServer s) {
        s.route("GET", X + "/wallet", call -> walletResponse(s, call.requireUid()));

        s.route("GET", X + "/wallet/product", call -> products(s, call.param("packageName")));

        s.route("GET", X + "/wallet/product/master", call -> products(s, s.state.path("wallet_master_package").asText()));

        s.route("POST", X + "/wallet/product/purchase", call -> {
            String uid = call.requireUid();
            String sku = call.param("sku");
            JsonNode payment = call.body == null ? null : call.body.get("paymentContext");
            String token = payment == null ? "" : payment.path("purchaseToken").asText();
            if (token.isEmpty() || !sku.equals(payment.path("productId").asText())) {
                throw new StubServer.ApiError(400, 3000, "invalid purchase");
            }
            JsonNode product = null;
            for (JsonNode p : s.array("products")) {
                for (JsonNode k : p.path("skuList")) {
                    if (sku.equals(k.asText())) product = p;
                }
            }
            if (product == null) throw new StubServer.ApiError(400, 3000, "unknown sku " + sku);
            ObjectNode tokens = s.obj("wallet_purchase_tokens");
            if (!tokens.has(token)) {
                tokens.put(token, uid);
                credit(s, uid, product.path("coins").asInt(), "Purchased " + product.path("title").asText());
            }
            return walletResponse(s, uid);
        });

        s.route("POST", X + "/wallet/new-member-reward/claim", call -> {
            String uid = call.requireUid();
            ObjectNode w = wallet(s, uid);
            int coins = w.path("availableNewMemberRewardCoins").asInt();
            if (coins <= 0) throw new StubServer.ApiError(400, 3000, "no reward to claim");
            w.put("availableNewMemberRewardCoins", 0);
            credit(s, uid, coins, "New member reward");
            return walletResponse(s, uid);
        });

        s.route("GET", "/membership", call -> {
            JsonNode m = s.obj("memberships_paid").get(call.requireUid());
            ObjectNode out = StubServer.MAPPER.createObjectNode();
            if (m == null) {
                out.putNull("membership");
            } else {
                ObjectNode copy = out.putObject("membership");
                copy.setAll((ObjectNode) m);
                long end = Instant.parse(m.path("expiredTime").asText()).toEpochMilli();
                copy.put("membershipStatus", end > System.currentTimeMillis() ? 1 : 0);
            }
            return out;
        });

        s.route("GET", X + "/wallet/coin/history", call -> {
            ArrayNode all = s.obj("wallet_coin_history").withArray(call.requireUid());
            int start = call.param("start") == null ? 0 : Integer.parseInt(call.param("start"));
            int size = call.param("size") == null ? all.size() : Integer.parseInt(call.param("size"));
            ObjectNode out = StubServer.MAPPER.createObjectNode();
            ArrayNode page = out.putArray("coinHistoryList");
            for (int i = start; i < all.size() && i < start + size; i++) page.add(all.get(i));
            return out;
        });
    }

    /** The user's wallet; one seen for the first time gets the new member reward to claim. */
    static ObjectNode wallet(StubServer s, String uid) {
        ObjectNode wallets = s.obj("wallets");
        if (!wallets.has(uid)) {
            wallets.putObject(uid).put("totalCoins", 0)
                    .put("availableNewMemberRewardCoins", s.state.path("wallet_new_member_reward").asInt());
        }
        return (ObjectNode) wallets.get(uid);
    }

    static ObjectNode walletResponse(StubServer s, String uid) {
        ObjectNode out = StubServer.MAPPER.createObjectNode();
        out.set("wallet", wallet(s, uid));
        return out;
    }

    static void credit(StubServer s, String uid, int coins, String description) {
        ObjectNode w = wallet(s, uid);
        w.put("totalCoins", w.path("totalCoins").asInt() + coins);
        s.obj("wallet_coin_history").withArray(uid).insertObject(0)
                .put("changedCoins", coins)
                .put("description", description)
                .put("createdTime", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
    }

    static ObjectNode products(StubServer s, String packageName) {
        ObjectNode out = StubServer.MAPPER.createObjectNode();
        ArrayNode list = out.putArray("productList");
        for (JsonNode p : s.array("products")) {
            if (p.path("packageName").asText().equals(packageName)) list.add(p);
        }
        return out;
    }
}
