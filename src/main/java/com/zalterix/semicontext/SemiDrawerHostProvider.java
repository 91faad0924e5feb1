/*
 * Supplies SemiDrawerHost as a per-context service. It inflates the host from its layout and keeps
 * the host bound to the activity only between resume and pause.
 */
package com.zalterix.semicontext;

import android.view.LayoutInflater;

import com.zalterix.amino.R;
import com.zalterix.app.NVContext;
import com.zalterix.services.ServiceProvider;

public class SemiDrawerHostProvider implements ServiceProvider<SemiDrawerHost> {

    @Override
    public SemiDrawerHost create(NVContext ctx) {
        // The context must be a SemiActivity; any other type throws ClassCastException.
        SemiActivity a = (SemiActivity) ctx;
        // The host is inflated without a parent, so it is not attached to any view here.
        return (SemiDrawerHost) LayoutInflater.from(a).inflate(R.layout.semi_drawer_host, null, false);
    }

    @Override
    public void start(NVContext ctx, SemiDrawerHost srv) {

    }

    @Override
    public void resume(NVContext ctx, SemiDrawerHost srv) {
        srv.bind((SemiActivity) ctx);
    }

    @Override
    public void pause(NVContext ctx, SemiDrawerHost srv) {
        srv.unbind();
    }

    @Override
    public void stop(NVContext ctx, SemiDrawerHost srv) {

    }

    @Override
    public void destroy(NVContext ctx, SemiDrawerHost srv) {

    }
}
