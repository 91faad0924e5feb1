package com.zalterix.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.zalterix.util.Utils;

/**
 * Base fragment: services come from its NVActivity (per-activity first, then global), arguments
 * are read as params, and local broadcasts are registered through it.
 */
public class NVFragment extends Fragment implements NVContext {
    private boolean destroyed;

    @Override
    public <T> T getService(String name) {
        Activity a = getActivity();
        if (a instanceof NVContext) {
            return ((NVContext) a).getService(name);
        }
        return NVApplication.instance().getService(name);
    }

    /** The theme the wrapping activity takes for this fragment; 0 = the activity's own. */
    public int getCustomTheme() {
        return 0;
    }

    /** A modal screen: its activity closes with a fade. */
    public boolean isModel() {
        return false;
    }

    public void setTitle(int titleRes) {
        getActivity().setTitle(titleRes);
    }

    public int getIntParam(String name) {
        return getArguments() == null ? 0 : getArguments().getInt(name);
    }

    public String getStringParam(String name) {
        return getArguments() == null ? null : getArguments().getString(name);
    }

    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(NVApplication.instance()).registerReceiver(receiver, filter);
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(NVApplication.instance()).unregisterReceiver(receiver);
    }

    /** The status bar height when the window draws under a translucent status bar, else 0. */
    public int getStatusBarOverlaySize() {
        Activity a = getActivity();
        boolean overlay = a != null
                && (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        return overlay ? Utils.getStatusBarHeight(a) : 0;
    }

    /** The action bar height when the activity's theme lays the action bar over the content, else 0. */
    public int getActionBarOverlaySize() {
        Activity a = getActivity();
        if (a == null || a.getActionBar() == null) {
            return 0;
        }
        TypedArray ta = a.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowActionBarOverlay, android.R.attr.actionBarSize});
        int size = ta.getBoolean(0, false) ? ta.getDimensionPixelSize(1, 0) : 0;
        ta.recycle();
        return size;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    public boolean isDestoryed() {
        return destroyed;
    }

    /** Called by a tab host when this fragment's tab is shown (true) or hidden (false). */
    public void onActiveChanged(boolean active) {
    }
}
