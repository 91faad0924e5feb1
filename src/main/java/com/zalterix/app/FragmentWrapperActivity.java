/*
 * Hosts any fragment given by class name. intent() builds the launch intent. onCreate instantiates
 * the named fragment with all the intent extras as its arguments, applies the fragment's custom
 * theme, and adds it to the content view only on first creation. Fragments can register a request
 * code, and onActivityResult sends results for that code to them instead of the default dispatch.
 */
package com.zalterix.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/** Shows the "fragment" extra's fragment with the intent's extras as its arguments. */
public class FragmentWrapperActivity extends NVActivity {
    /**
     * Maps a request code to the fragment that receives its result. Entries are never removed, so
     * registering the same code again replaces the earlier fragment.
     */
    private final SparseArray<Fragment> requestCallbacks = new SparseArray<>();

    /** A fragment with a static String WRAPPER_ACTIVITY is shown by that activity instead. */
    public static Intent intent(Class<? extends Fragment> clazz) {
        // The "fragment" extra holds the class name that onCreate instantiates.
        Intent intent = new Intent(NVApplication.instance(), FragmentWrapperActivity.class).putExtra("fragment", clazz.getName());
        try {
            // Reads a public static field by reflection. If the field is missing, is not a String,
            // or cannot be read, the exception is swallowed and the intent keeps
            // FragmentWrapperActivity as its target.
            intent.setClassName(NVApplication.instance(), (String) clazz.getField("WRAPPER_ACTIVITY").get(null));
        } catch (Exception e) {
            // shown here
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // made first: the theme must be set before super.onCreate
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getExtras());
        // A theme of 0 means the fragment has none, so the activity keeps its own theme.
        if (fragment instanceof NVFragment && ((NVFragment) fragment).getCustomTheme() != 0) {
            setTheme(((NVFragment) fragment).getCustomTheme());
        }
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment by itself, so the instance made
        // above is not added; adding it would show the page twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    public void registerActivityRequestCallback(int requestCode, Fragment fragment) {
        requestCallbacks.put(requestCode, fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes that no fragment registered fall through to the normal dispatch.
        Fragment f = requestCallbacks.get(requestCode);
        if (f != null) f.onActivityResult(requestCode, resultCode, data);
        else super.onActivityResult(requestCode, resultCode, data);
    }
}
