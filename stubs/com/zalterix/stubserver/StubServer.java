/*
 * Stand-in for the app's API server, which cannot be had here: a small working replacement on the
 * JDK's com.sun.net.httpserver. Its state lives in memory, seeded from seed.json beside this file,
 * and the routes change it for real. Each area of the app registers its own paths (see the
 * *Routes classes in this folder).
 */
package com.zalterix.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public static final ObjectMapper MAPPER = new ObjectMapper();

    /** Answers one call: the returned object is sent as JSON (null sends an empty object, bytes an image). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** An error answer: HTTP status plus the API status code and message in the body. */
    public static class ApiError extends RuntimeException {
        final int http;
        final int statusCode;

        public ApiError(int http, int statusCode, String message) {
            super(message);
            this.http = http;
            this.statusCode = statusCode;
        }
    }

    public static class Call {
        public String method;
        public String path;
        /** Groups of the path pattern. */
        public String[] groups;
        public Map<String, String> query = new HashMap<>();
        public JsonNode body;
        /** Signed-in user sent by the app in the X-Uid header, or null. */
        public String uid;

        /** A query or body parameter as text, or null. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            JsonNode n = body == null ? null : body.get(name);
            return n == null || n.isNull() ? null : n.isValueNode() ? n.asText() : n.toString();
        }

        public String requireUid() {
            if (uid == null) throw new ApiError(401, 401, "not signed in");
            return uid;
        }
    }

    private static class Entry {
        String method;
        Pattern pattern;
        Route route;
    }

    public final ObjectNode state;
    private final List<Entry> routes = new ArrayList<>();
    private HttpServer http;

    public StubServer() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            state = (ObjectNode) MAPPER.readTree(in);
        }
        HeadlineRoutes.register(this);
        ChannelRoutes.register(this);
        WalletRoutes.register(this);
        CommunityRoutes.register(this);
        YoutubeRoutes.register(this);
        // The images that seed.json names, served from the PNG files beside it.
        route("GET", "/img/(\\w+\\.png)", call -> {
            try (InputStream in = StubServer.class.getResourceAsStream(call.groups[0])) {
                if (in == null) throw new ApiError(404, 404, "no image " + call.groups[0]);
                return readAll(in);
            }
        });
    }

    /** Registers a route; pathRegex must match the whole path, e.g. "/x(\\d+)/community/info". */
    public void route(String method, String pathRegex, Route route) {
        Entry e = new Entry();
        e.method = method;
        e.pattern = Pattern.compile(pathRegex);
        e.route = route;
        routes.add(e);
    }

    public ObjectNode obj(String key) {
        return state.with(key);
    }

    public ArrayNode array(String key) {
        return state.withArray(key);
    }

    /** Starts on the given port of this machine's loopback (0 takes a free one). */
    public StubServer start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        http.start();
        // Image URLs in the data point at this server, wherever it started.
        state.setAll((ObjectNode) MAPPER.readTree(state.toString().replace("http://localhost/img/", baseUrl() + "img/")));
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    private void serve(HttpExchange ex) {
        int code = 200;
        Object result;
        try {
            Call call = new Call();
            call.method = ex.getRequestMethod();
            call.path = ex.getRequestURI().getPath();
            call.uid = ex.getRequestHeaders().getFirst("X-Uid");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        call.query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                                URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                    }
                }
            }
            byte[] in = readAll(ex.getRequestBody());
            call.body = in.length == 0 ? null : MAPPER.readTree(in);
            result = dispatch(call);
        } catch (ApiError e) {
            code = e.http;
            result = MAPPER.createObjectNode().put("statusCode", e.statusCode).put("message", e.getMessage());
        } catch (Exception e) {
            code = 500;
            result = MAPPER.createObjectNode().put("statusCode", 500).put("message", String.valueOf(e));
        }
        try {
            boolean image = result instanceof byte[];
            byte[] out = image ? (byte[]) result : MAPPER.writeValueAsBytes(result == null ? MAPPER.createObjectNode() : result);
            ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Call call) throws Exception {
        for (Entry e : routes) {
            Matcher m = e.pattern.matcher(call.path);
            if (e.method.equals(call.method) && m.matches()) {
                call.groups = new String[m.groupCount()];
                for (int i = 0; i < call.groups.length; i++) call.groups[i] = m.group(i + 1);
                synchronized (this) {
                    return e.route.handle(call);
                }
            }
        }
        throw new ApiError(404, 404, "no route for " + call.method + " " + call.path);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
