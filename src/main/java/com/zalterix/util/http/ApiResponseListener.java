/*
 * Callbacks for one API call with empty defaults; type tells ApiService which class to decode a
 * 200 body into.
 */
package com.zalterix.util.http;

import com.zalterix.model.api.ApiResponse;

import java.util.List;

public class ApiResponseListener<T> {
    public final Class<T> type;

    public ApiResponseListener(Class<T> type) {
        this.type = type;
    }

    public void onFinish(ApiRequest req, T resp) throws Exception {
    }

    public void onFail(ApiRequest req, int statusCode, List<NameValuePair> headers, String message, ApiResponse resp, Throwable error) {
    }
}
