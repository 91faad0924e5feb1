/*
 * Lifecycle hooks for a service: create builds the instance, and start, resume, pause, stop and
 * destroy receive it back.
 */
package com.zalterix.services;

import com.zalterix.app.NVContext;

public interface ServiceProvider<T> {
    T create(NVContext ctx);

    void start(NVContext ctx, T srv);

    void resume(NVContext ctx, T srv);

    void pause(NVContext ctx, T srv);

    void stop(NVContext ctx, T srv);

    void destroy(NVContext ctx, T srv);
}
