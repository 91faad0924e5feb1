/*
 * Robolectric tests that send ApiService requests to the AppRule's in-process server and check
 * what reaches the listener. exec builds the request and hands it to the "api" service with a
 * listener that records into the shared got array. It then runs AppRule.idle so the reply is
 * delivered before the assertions read got. On success got holds the parsed response and whether
 * the callback ran on the main looper; on failure it holds the status, the message and the
 * throwable.
 */
package com.zalterix.http;

import android.os.Looper;

import com.zalterix.AppRule;
import com.zalterix.app.NVApplication;
import com.zalterix.community.tags.data.CommunityTagListResponse;
import com.zalterix.config.ConfigService;
import com.zalterix.model.api.ApiResponse;
import com.zalterix.util.http.ApiRequest;
import com.zalterix.util.http.ApiResponseListener;
import com.zalterix.util.http.ApiService;
import com.zalterix.util.http.NameValuePair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    @Rule
    public AppRule app = new AppRule();
    /**
     * Recreated with three slots by every exec call, so nothing carries over from one request to
     * the next. Slot 0 is the response or the status, slot 1 the main-thread flag or the message,
     * and slot 2 the throwable.
     */
    Object[] got;

    <T> void exec(ApiRequest.Builder b, Class<T> type) {
        got = new Object[3];
        ApiService api = NVApplication.instance().getService("api");
        api.exec(b.build(), new ApiResponseListener<T>(type) {
            @Override
            public void onFinish(ApiRequest req, T resp) {
                got[0] = resp;
                got[1] = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFail(ApiRequest req, int status, List<NameValuePair> h, String msg, ApiResponse resp, Throwable e) {
                got[0] = status;
                got[1] = msg;
                got[2] = e;
            }
        });
        // Without idling, the listener has not run yet and got would still be empty when the test
        // asserts on it.
        AppRule.idle();
    }

    @Test
    public void postJsonChangesStateAndGetAnswersOnMainThread() {
        app.signIn("u1");
        NVApplication.instance().<ConfigService>getService("config").setCommunityId(2);
        exec(ApiRequest.builder().post().path("/community/tag/submitted").param("tags", Arrays.asList("a", "b")), ApiResponse.class);
        // The server keeps submitted tags under community id and then user id. Setting community 2
        // and signing in as u1 is what makes this path match.
        assertEquals("[\"a\",\"b\"]", app.server.obj("submittedTags").path("2").path("u1").toString());
        // This path has no leading slash, unlike the POST, yet it reads back the same submitted
        // list.
        exec(ApiRequest.builder().path("community/tag/submitted"), CommunityTagListResponse.class);
        assertEquals(Arrays.asList("a", "b"), ((CommunityTagListResponse) got[0]).communityTagList);
        assertEquals(true, got[1]);
    }

    @Test
    public void apiAndConnectionErrorsReachOnFail() {
        app.signIn("u1");
        ApiRequest.Builder feed = ApiRequest.builder().global().path("feed/headlines");
        exec(feed, ApiResponse.class);
        // A feed request with too few joined communities comes back as API status 3000 with the
        // server's message.
        assertEquals(3000, got[0]);
        assertEquals("join at least 3 communities to see headlines", got[1]);
        app.server.stop();
        exec(feed, ApiResponse.class);
        // After the server is stopped, a status of 0 together with a throwable is how a connection
        // failure reaches onFail.
        assertEquals(0, got[0]);
        assertNotNull(got[2]);
    }
}
