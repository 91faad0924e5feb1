/*
 * Describes one API call: a path, parameters in insertion order, GET or POST, whether it skips the
 * community prefix, and a tag. Builder fills one ApiRequest in place and build returns that same
 * object, so builder calls made after build still change the built request. buildUpon starts a new
 * request with the same fields and a copied parameter list, so changing the copy leaves the
 * original alone.
 */
package com.zalterix.util.http;

import java.util.ArrayList;
import java.util.List;

public class ApiRequest {
    String path;
    String tag;
    boolean post;
    boolean global;
    final List<NameValuePair> params = new ArrayList<>();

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

    public Builder buildUpon() {
        Builder b = new Builder().path(path).tag(tag);
        b.r.params.addAll(params);
        b.r.post = post;
        b.r.global = global;
        return b;
    }

    public static class Builder {
        final ApiRequest r = new ApiRequest();

        public Builder path(String path) {
            r.path = path;
            return this;
        }

        /**
         * Repeated names are kept as separate pairs, not replaced.
         */
        public Builder param(String name, Object value) {
            r.params.add(new NameValuePair(name, value));
            return this;
        }

        public Builder post() {
            r.post = true;
            return this;
        }

        public Builder global() {
            r.global = true;
            return this;
        }

        public Builder tag(String tag) {
            r.tag = tag;
            return this;
        }

        public ApiRequest build() {
            return r;
        }
    }
}
