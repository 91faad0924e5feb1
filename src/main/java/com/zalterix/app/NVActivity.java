package com.zalterix.app;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zalterix.amino.R;
import com.zalterix.services.ServiceProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base activity. A service whose name has a registered provider is made for this activity the
 * first time it is asked for, and then follows the activity's start/resume/pause/stop/destroy.
 * Other names fall back to the application's global services.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class NVActivity extends FragmentActivity implements NVContext {
    private final Map<String, Object> activityServices = new LinkedHashMap<>();
    // 0 created, 1 started, 2 resumed
    private int state;
    private View actionBarView;

    @Override
    public <T> T getService(String name) {
        Object srv = activityServices.get(name);
        if (srv != null) {
            return (T) srv;
        }
        ServiceProvider p = NVApplication.instance().providers.get(name);
        if (p == null) {
            return NVApplication.instance().getService(name);
        }
        srv = p.create(this);
        activityServices.put(name, srv);
        // A late-made service catches up with the activity's state.
        if (state >= 1) p.start(this, srv);
        if (state >= 2) p.resume(this, srv);
        return (T) srv;
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void dispatch(int event) {
        for (Map.Entry<String, Object> e : activityServices.entrySet()) {
            ServiceProvider p = NVApplication.instance().providers.get(e.getKey());
            switch (event) {
                case 1: p.start(this, e.getValue()); break;
                case 2: p.resume(this, e.getValue()); break;
                case 3: p.pause(this, e.getValue()); break;
                case 4: p.stop(this, e.getValue()); break;
                default: p.destroy(this, e.getValue()); break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NVApplication.instance().activityOnCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        state = 1;
        dispatch(1);
        NVApplication.instance().activityOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = 2;
        dispatch(2);
        NVApplication.instance().activityOnResume(this);
    }

    @Override
    protected void onPause() {
        state = 1;
        dispatch(3);
        NVApplication.instance().activityOnPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        state = 0;
        dispatch(4);
        NVApplication.instance().activityOnStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        dispatch(5);
        activityServices.clear();
        NVApplication.instance().activityOnDestory(this);
        super.onDestroy();
    }

    /** The action bar's custom view (left text, title, right text), put in place on first use. */
    private View actionBarView() {
        ActionBar ab = getActionBar();
        if (actionBarView == null && ab != null) {
            actionBarView = getLayoutInflater().inflate(R.layout.nv_action_bar, null);
            ab.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ((TextView) actionBarView.findViewById(R.id.title)).setText(getTitle());
        }
        return actionBarView;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (actionBarView != null) {
            ((TextView) actionBarView.findViewById(R.id.title)).setText(title);
        }
    }

    /** Shows the left text view; a click on it finishes the activity. */
    public void setActionBarLeftTextView(int textRes) {
        TextView tv = (TextView) actionBarView().findViewById(R.id.tv_left);
        tv.setText(textRes);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Shows the right text view (id tv_right) with the given click listener. */
    public void setActionBarRightView(int textRes, View.OnClickListener listener) {
        TextView tv = (TextView) actionBarView().findViewById(R.id.tv_right);
        tv.setText(textRes);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(listener);
    }
}
