package com.zalterix.util.http;

import java.util.ArrayList;
import java.util.List;

/** An API call: path, parameters, GET or POST, and whether it is sent outside the current community. */
public class ApiRequest {
    private final String path;
    private final List<NameValuePair> params;
    private final boolean post;
    private final boolean global;
    private final String tag;

    ApiRequest(Builder b) {
        this.path = b.path;
        this.params = new ArrayList<>(b.params);
        this.post = b.post;
        this.global = b.global;
        this.tag = b.tag;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String path() {
        return path;
    }

    public List<NameValuePair> params() {
        return params;
    }

    public boolean isPost() {
        return post;
    }

    public boolean isGlobal() {
        return global;
    }

    public String tag() {
        return tag;
    }

    /** A builder holding a copy of this request. */
    public Builder buildUpon() {
        Builder b = new Builder();
        b.path = path;
        b.params.addAll(params);
        b.post = post;
        b.global = global;
        b.tag = tag;
        return b;
    }

    @Override
    public String toString() {
        return (post ? "POST " : "GET ") + path + " " + params;
    }

    public static class Builder {
        String path;
        final List<NameValuePair> params = new ArrayList<>();
        boolean post;
        boolean global;
        String tag;

        public Builder() {
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder param(String name, Object value) {
            params.add(new NameValuePair(name, value));
            return this;
        }

        public Builder post() {
            this.post = true;
            return this;
        }

        public Builder global() {
            this.global = true;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
