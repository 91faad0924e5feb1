/*
 * Base fragment that resolves services through its activity when that activity is an NVContext, so
 * per-activity providers apply; otherwise it uses the application. It offers helpers for
 * arguments, local broadcasts and the title. It also measures how much of the top edge the status
 * bar and action bar overlay, and has hooks that subclasses override.
 */
package com.zalterix.app;

import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;

import com.zalterix.util.Utils;

public class NVFragment extends Fragment implements NVContext {
    @Override
    public <T> T getService(String name) {
        // When the fragment is detached, getActivity is null and fails instanceof, so the global
        // services answer.
        return getActivity() instanceof NVContext ? ((NVContext) getActivity()).<T>getService(name) : NVApplication.instance().<T>getService(name);
    }

    /** The wrapping activity's theme; 0 = its own. */
    public int getCustomTheme() {
        return 0;
    }

    public boolean isModel() {
        return false;
    }

    public void setTitle(int titleRes) {
        getActivity().setTitle(titleRes);
    }

    public int getIntParam(String name) {
        // The arguments must be set; a missing key gives 0 here and null from getStringParam.
        return getArguments().getInt(name);
    }

    public String getStringParam(String name) {
        return getArguments().getString(name);
    }

    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Unregister with the same receiver object through unregisterLocalReceiver; both use the
        // same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    public int getStatusBarOverlaySize() {
        int flags = getActivity().getWindow().getAttributes().flags;
        // The status bar height counts only when FLAG_TRANSLUCENT_STATUS is set, because only then
        // does content draw beneath the bar.
        return (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 ? Utils.getStatusBarHeight(getActivity()) : 0;
    }

    public int getActionBarOverlaySize() {
        TypedArray ta = getActivity().obtainStyledAttributes(new int[]{android.R.attr.windowActionBarOverlay, android.R.attr.actionBarSize});
        // Index 0 is windowActionBarOverlay and index 1 is actionBarSize, following the array. For
        // example, overlay true with a 168 px bar gives 168; overlay false gives 0 whatever the
        // size.
        int size = ta.getBoolean(0, false) ? ta.getDimensionPixelSize(1, 0) : 0;
        // A TypedArray must be recycled after use.
        ta.recycle();
        return size;
    }

    public boolean isDestroyed() {
        // True only once the fragment's lifecycle has reached DESTROYED.
        return getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    /** This fragment's tab was shown or hidden. */
    public void onActiveChanged(boolean active) {
    }
}
