package com.zalterix.util.http;

import android.content.Context;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.NVApplication;
import com.zalterix.config.ConfigService;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Log;
import com.zalterix.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends API requests over HTTP on a background thread and calls the listeners on the main thread.
 * Paths of requests that are not global go under the current community ("x{cid}/...").
 */
public class ApiService {
    final Context context;
    final ExecutorService executor = Executors.newCachedThreadPool();
    final AtomicInteger pending = new AtomicInteger();
    final List<ApiRequest> aborted = new ArrayList<>();

    public ApiService(Context context) {
        this.context = context;
    }

    /** Requests sent whose listener has not yet been called (tests wait for 0). */
    public int pendingCount() {
        return pending.get();
    }

    public void abort(ApiRequest req) {
        synchronized (aborted) {
            aborted.add(req);
        }
    }

    public void exec(final ApiRequest req, final ApiResponseListener<?> listener) {
        String base = System.getProperty("api.base.url");
        if (base == null) base = context.getString(R.string.api_base_url);
        String path = req.path().startsWith("/") ? req.path().substring(1) : req.path();
        ConfigService config = NVApplication.instance().getService("config");
        if (!req.isGlobal() && config.getCommunityId() != 0) {
            path = "x" + config.getCommunityId() + "/" + path;
        }
        AccountService account = NVApplication.instance().getService("account");
        final String url = base + path;
        final String uid = account.getUserId();
        synchronized (aborted) {
            aborted.remove(req);
        }
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(req, url, uid, listener);
            }
        });
    }

    @SuppressWarnings("unchecked")
    void send(final ApiRequest req, String url, String uid, final ApiResponseListener<?> listener) {
        int code = 0;
        List<NameValuePair> headers = null;
        String body = null;
        try {
            StringBuilder query = new StringBuilder();
            ObjectNode json = JacksonUtils.createObjectNode();
            for (NameValuePair p : req.params()) {
                if (req.isPost()) {
                    json.set(p.name, JacksonUtils.DEFAULT_MAPPER.valueToTree(p.value));
                } else if (p.value != null) {
                    query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(p.name, "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(p.value), "UTF-8"));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (uid != null) conn.setRequestProperty("X-Uid", uid);
            if (req.isPost()) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(JacksonUtils.writeAsString(json).getBytes("UTF-8"));
                out.close();
            }
            code = conn.getResponseCode();
            headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() == null) continue;
                for (String v : e.getValue()) headers.add(new NameValuePair(e.getKey(), v));
            }
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            body = in == null ? "" : readAll(in);
            conn.disconnect();
            if (code == 200) {
                final Object resp = JacksonUtils.DEFAULT_MAPPER.readValue(body, listener.type);
                final List<NameValuePair> hs = headers;
                final int status = code;
                deliver(req, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ((ApiResponseListener<Object>) listener).onFinish(req, resp);
                        } catch (Exception e) {
                            Log.e("api: listener failed for " + req, e);
                            listener.onFail(req, status, hs, String.valueOf(e), null, e);
                        }
                    }
                });
                return;
            }
            ApiResponse resp = JacksonUtils.readAs(body, ApiResponse.class);
            int status = resp != null && resp.statusCode != 0 ? resp.statusCode : code;
            String message = resp != null && resp.message != null ? resp.message : "HTTP " + code;
            fail(req, listener, status, headers, message, resp, null);
        } catch (Exception e) {
            Log.w("api", req + " failed: " + e);
            fail(req, listener, code, headers, e.getMessage() == null ? e.toString() : e.getMessage(), null, e);
        }
    }

    void fail(final ApiRequest req, final ApiResponseListener<?> listener, final int status, final List<NameValuePair> headers,
              final String message, final ApiResponse resp, final Throwable error) {
        deliver(req, new Runnable() {
            @Override
            public void run() {
                listener.onFail(req, status, headers, message, resp, error);
            }
        });
    }

    /** Runs the listener call on the main thread unless the request was aborted. */
    void deliver(final ApiRequest req, final Runnable r) {
        Utils.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean skip;
                    synchronized (aborted) {
                        skip = aborted.remove(req);
                    }
                    if (!skip) r.run();
                } finally {
                    pending.decrementAndGet();
                }
            }
        });
    }

    static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
