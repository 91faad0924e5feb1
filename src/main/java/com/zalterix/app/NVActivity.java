/*
 * Base activity that resolves named services and draws a custom action bar. getService first looks
 * for a provider registered on the application. If there is one, the activity creates its own
 * instance on the first request and then passes it every start, resume, pause, stop and destroy;
 * otherwise the application-wide service is returned. The custom action bar is inflated on first
 * use of any of its text views and then follows the activity title.
 */
package com.zalterix.app;

import android.app.ActionBar;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.services.ServiceProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/** Services of providers are made per activity and told its lifecycle; others are global. */
@SuppressWarnings("unchecked")
public class NVActivity extends FragmentActivity implements NVContext {
    /**
     * Keyed by provider, so there is one instance per provider in each activity. Insertion order
     * means lifecycle events reach services in the order they were first requested.
     */
    private final Map<ServiceProvider<Object>, Object> activityServices = new LinkedHashMap<>();
    private View actionBarView;

    @Override
    public <T> T getService(String name) {
        ServiceProvider<Object> p = (ServiceProvider<Object>) NVApplication.instance().providers.get(name);
        // No provider has this name, so the global map answers; it gives null for unknown names.
        if (p == null) return NVApplication.instance().getService(name);
        // Uses containsKey rather than a null check, so a provider whose create returns null is
        // still called only once.
        if (!activityServices.containsKey(p)) activityServices.put(p, p.create(this));
        return (T) activityServices.get(p);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Event codes: 1 start, 2 resume, 3 pause, 4 stop, and anything else destroy.
     */
    private void dispatch(int event) {
        for (Map.Entry<ServiceProvider<Object>, Object> e : activityServices.entrySet()) {
            switch (event) {
                case 1: e.getKey().start(this, e.getValue()); break;
                case 2: e.getKey().resume(this, e.getValue()); break;
                case 3: e.getKey().pause(this, e.getValue()); break;
                case 4: e.getKey().stop(this, e.getValue()); break;
                default: e.getKey().destroy(this, e.getValue());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sent after super on the way up, so services see an activity that has already started.
        dispatch(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatch(2);
    }

    @Override
    protected void onPause() {
        // Sent before super on the way down, so services pause while the activity is still
        // resumed.
        dispatch(3);
        super.onPause();
    }

    @Override
    protected void onStop() {
        dispatch(4);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Services stay in the map after destroy; they are only told about it.
        dispatch(5);
        super.onDestroy();
    }

    /**
     * On the first call, inflates nv_action_bar into the action bar and copies the current title
     * into it; every call returns the TextView with the given id.
     */
    private TextView actionBarView(int id) {
        if (actionBarView == null) {
            actionBarView = getLayoutInflater().inflate(R.layout.nv_action_bar, null);
            // -1 is MATCH_PARENT, so the custom view fills the bar in both directions.
            getActionBar().setCustomView(actionBarView, new ActionBar.LayoutParams(-1, -1));
            // Setting DISPLAY_SHOW_CUSTOM alone clears the other display flags, which hides the
            // default title and home.
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // This recursive call finds actionBarView already set, so it only looks up the title
            // view.
            actionBarView(R.id.title).setText(getTitle());
        }
        return (TextView) actionBarView.findViewById(id);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Before the bar exists, nothing is updated; the title is read with getTitle when the bar
        // is first inflated.
        if (actionBarView != null) {
            actionBarView(R.id.title).setText(title);
        }
    }

    /** A click on the left text finishes the activity. */
    public void setActionBarLeftTextView(int textRes) {
        // This first call inflates the bar if needed, so both calls use the same view.
        actionBarView(R.id.tv_left).setText(textRes);
        actionBarView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setActionBarRightView(int textRes, View.OnClickListener listener) {
        actionBarView(R.id.tv_right).setText(textRes);
        actionBarView(R.id.tv_right).setOnClickListener(listener);
    }
}
