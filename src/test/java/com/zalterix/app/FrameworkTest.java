/*
 * Robolectric tests of app framework pieces. FragmentWrapperActivity must show a fragment with its
 * intent extras, theme and action-bar title, and must route activity results by request code.
 * Services are created per activity and stop acting while their activity is paused.
 */
package com.zalterix.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalterix.AppRule;
import com.zalterix.amino.R;
import com.zalterix.semicontext.SemiActivity;
import com.zalterix.theme.BackgroundColorFragment;
import com.zalterix.wallet.WalletActivity;
import com.zalterix.wallet.WalletFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * A fragment that keeps the last request code routed to it; 0 means none has arrived.
     */
    public static class Recorder extends NVFragment {
        int request;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            request = requestCode;
        }
    }

    private FragmentWrapperActivity colorScreen() {
        Intent i = FragmentWrapperActivity.intent(BackgroundColorFragment.class).putExtra("color", 0xFF3366CC);
        return Robolectric.buildActivity(FragmentWrapperActivity.class, i).setup().get();
    }

    @Test
    public void wrapperShowsFragmentWithArgumentsThemeAndRoutedResults() {
        // WalletFragment's wrapper intent names WalletActivity, not the generic wrapper.
        assertEquals(WalletActivity.class.getName(), FragmentWrapperActivity.intent(WalletFragment.class).getComponent().getClassName());
        FragmentWrapperActivity a = colorScreen();
        NVFragment f = (NVFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(f instanceof BackgroundColorFragment);
        // The intent's color extra reaches the fragment as an int parameter.
        assertEquals(0xFF3366CC, f.getIntParam("color"));
        assertTrue(f.getActionBarOverlaySize() > 0); // the fragment's overlay theme
        View bar = a.getActionBar().getCustomView();
        assertEquals(a.getString(R.string.background_color), ((TextView) bar.findViewById(R.id.title)).getText().toString());

        Recorder r = new Recorder();
        // Registered for request code 7 only, so the result for code 8 below leaves request at 0.
        a.registerActivityRequestCallback(7, r);
        Intent req = new Intent(a, WalletActivity.class);
        a.startActivityForResult(req, 8);
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
        assertEquals(0, r.request);
        a.startActivityForResult(req, 7);
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
        assertEquals(7, r.request);
    }

    @Test
    public void providerServiceIsPerActivityAndFollowsResumeAndPause() {
        app.signIn("u1");
        Intent i = new Intent(NVApplication.instance(), SemiActivity.class).putExtra("id", 2);
        ActivityController<SemiActivity> c = Robolectric.buildActivity(SemiActivity.class, i).setup();
        AppRule.idle();
        // The service is created per activity and kept: one activity returns the same instance
        // twice, and another activity gets its own even after create alone.
        View host = c.get().getService("semiDrawerHost");
        assertSame(host, c.get().getService("semiDrawerHost"));
        assertNotSame(host, Robolectric.buildActivity(SemiActivity.class, i).create().get().getService("semiDrawerHost"));

        // u1's memberships start as [1]. The click while paused leaves them there, and the click
        // after resume adds the activity's id, 2.
        c.pause(); // unbound: join does nothing
        host.findViewById(R.id.drawer_join).performClick();
        AppRule.idle();
        assertEquals("[1]", app.server.obj("memberships").get("u1").toString());
        c.resume();
        host.findViewById(R.id.drawer_join).performClick();
        AppRule.idle();
        assertEquals("[1,2]", app.server.obj("memberships").get("u1").toString());
    }
}
