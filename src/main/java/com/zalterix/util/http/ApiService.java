/*
 * exec resolves the URL and user id on the calling thread, performs the request and decodes the
 * body on a new thread, then hands the result to the listener on the main thread. pending counts
 * calls whose callback has not run yet and aborted marks requests whose callback is skipped; both
 * change only under this object's lock.
 */
package com.zalterix.util.http;

import android.content.Context;

import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.NVApplication;
import com.zalterix.config.ConfigService;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.Log;
import com.zalterix.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** HTTP off the main thread, listeners on it; paths not global go under "x{cid}/". */
public class ApiService {
    int pending;
    final List<ApiRequest> aborted = new ArrayList<>();

    public ApiService(Context context) {
    }

    public synchronized int pendingCount() {
        return pending;
    }

    public synchronized void abort(ApiRequest req) {
        aborted.add(req);
    }

    public void exec(final ApiRequest req, final ApiResponseListener<?> listener) {
        NVApplication app = NVApplication.instance();
        int cid = app.<ConfigService>getService("config").getCommunityId();
        // The api.base.url system property overrides the resource; with community id 5, a
        // non-global "/feed" becomes base + "x5/feed", the leading slash stripped.
        final String url = System.getProperty("api.base.url", app.getString(R.string.api_base_url))
                + (req.isGlobal() || cid == 0 ? "" : "x" + cid + "/") + req.path().replaceFirst("^/", "");
        final String uid = app.<AccountService>getService("account").getUserId();
        synchronized (this) {
            // Re-running an aborted request clears its mark first so the new result is delivered;
            // requests match by identity, since ApiRequest has no equals.
            aborted.remove(req);
            pending++;
        }
        new Thread(new Runnable() {
            int code;
            Object body;
            String message;
            Exception error;

            public void run() {
                try {
                    String query = "";
                    Map<String, Object> json = new HashMap<>();
                    for (NameValuePair p : req.params()) {
                        // POST parameters, nulls included, go into a JSON body; GET drops nulls
                        // and URL-encodes the rest, e.g. a=1 and b="x y" give "?a=1&b=x+y".
                        if (req.isPost()) {
                            json.put(p.name, p.value);
                        } else if (p.value != null) {
                            query += (query.isEmpty() ? "?" : "&") + p.name + "=" + URLEncoder.encode(String.valueOf(p.value), "UTF-8");
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
                    if (uid != null) conn.setRequestProperty("X-Uid", uid);
                    if (req.isPost()) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json");
                        JacksonUtils.DEFAULT_MAPPER.writeValue(conn.getOutputStream(), json);
                    }
                    code = conn.getResponseCode();
                    // A 200 body is decoded into the listener's type; any other status reads the
                    // error stream as an ApiResponse.
                    body = JacksonUtils.DEFAULT_MAPPER.readValue(code == 200 ? conn.getInputStream() : conn.getErrorStream(),
                            (Class<?>) (code == 200 ? listener.type : ApiResponse.class));
                    if (code != 200) {
                        message = ((ApiResponse) body).message;
                        // A non-zero statusCode in the error body replaces the HTTP status passed
                        // to onFail.
                        if (((ApiResponse) body).statusCode != 0) code = ((ApiResponse) body).statusCode;
                    }
                } catch (Exception e) {
                    error = e;
                    message = e.toString();
                }
                Utils.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        synchronized (ApiService.this) {
                            pending--;
                            // pending drops even for aborted requests, but an aborted request's
                            // listener is never called.
                            if (aborted.remove(req)) return;
                        }
                        try {
                            // A 200 whose body failed to decode still carries an error, so it goes
                            // to onFail.
                            if (code == 200 && error == null) {
                                ((ApiResponseListener<Object>) listener).onFinish(req, body);
                            } else {
                                listener.onFail(req, code, null, message, (ApiResponse) body, error);
                            }
                        } catch (Exception e) {
                            // Exceptions thrown by the listener are logged here instead of
                            // propagating into the main loop.
                            Log.e("api " + req.path(), e);
                        }
                    }
                });
            }
        }).start();
    }
}
