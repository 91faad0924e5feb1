package com.zalterix.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

/**
 * Shows one fragment, named by the "fragment" extra, with the intent's extras as its arguments and
 * the fragment's custom theme.
 */
public class FragmentWrapperActivity extends NVActivity {
    private final SparseArray<Fragment> requestCallbacks = new SparseArray<>();
    private boolean model;

    /**
     * An intent that shows the fragment. A fragment with a public static String WRAPPER_ACTIVITY
     * is shown by that activity instead.
     */
    public static Intent intent(Class<? extends Fragment> clazz) {
        Intent intent = new Intent(NVApplication.instance(), FragmentWrapperActivity.class);
        intent.putExtra("fragment", clazz.getName());
        try {
            String activity = (String) clazz.getField("WRAPPER_ACTIVITY").get(null);
            if (activity != null) {
                intent.setClassName(NVApplication.instance(), activity);
            }
        } catch (NoSuchFieldException e) {
            // shown by this activity
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme must be set before super.onCreate, so the fragment is made first (after a
        // recreation the restored one is shown and this one only tells the theme).
        Fragment fragment = Fragment.instantiate(this, intent.getStringExtra("fragment"), intent.getExtras());
        if (fragment instanceof NVFragment) {
            NVFragment f = (NVFragment) fragment;
            model = f.isModel();
            if (f.getCustomTheme() != 0) {
                setTheme(f.getCustomTheme());
            }
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    /** Results of this request code go to the fragment (for requests not started through it). */
    public void registerActivityRequestCallback(int requestCode, Fragment fragment) {
        requestCallbacks.put(requestCode, fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment f = requestCallbacks.get(requestCode);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (model) {
            overridePendingTransition(0, android.R.anim.fade_out);
        }
    }
}
