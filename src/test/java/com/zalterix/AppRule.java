/*
 * A JUnit rule that starts a StubServer for each test and points api.base.url at it. Afterwards it
 * stops the server and clears LocalBroadcastManager's static instance. idle runs the main looper
 * until requests and image loads settle.
 */
package com.zalterix;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zalterix.account.AccountService;
import com.zalterix.app.NVApplication;
import com.zalterix.model.User;
import com.zalterix.stubserver.StubServer;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.http.ApiService;
import com.zalterix.widget.NVImageView;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on a free local port, points the app at it and lets tests wait for answers. */
public class AppRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system choose a free port.
        server = new StubServer().start(0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        // Robolectric keeps statics between tests: the next test's app gets its own local broadcasts.
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in as a user of the stand-in's data, as the app keeps a signed-in user. */
    public void signIn(String uid) {
        // Reads the users entry for uid from the server's data and converts it to a User.
        User user = JacksonUtils.readAs(server.obj("users").get(uid).toString(), User.class);
        AccountService account = NVApplication.instance().getService("account");
        account.signIn(uid, user);
        idle();
    }

    /** Runs the main looper until no request or image load is in flight and nothing is left to run. */
    public static void idle() {
        ApiService api = NVApplication.instance().getService("api");
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        // Needs three quiet passes in a row, about 20ms apart, because a finished request or image
        // load posts work that can start new ones; it gives up after 10 seconds.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (api.pendingCount() == 0 && NVImageView.LOADING.get() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final idle.
                return;
            }
        }
        // One more run, for anything posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
