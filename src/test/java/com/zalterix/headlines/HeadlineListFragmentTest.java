/*
 * Robolectric tests of the headline feed on the master screen's second tab, against the
 * StubServer. The feed stays locked until the user has joined three communities, then lists
 * headlines newest first. It must reload when memberships change, show a new-stories hint after a
 * refresh that finds newer items, and toast on every error except too few joined.
 */
package com.zalterix.headlines;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalterix.AppRule;
import com.zalterix.amino.R;
import com.zalterix.app.NVApplication;
import com.zalterix.community.MyCommunityListService;
import com.zalterix.master.MasterActivity;
import com.zalterix.master.MasterTabFragment;
import com.zalterix.semicontext.SemiActivity;
import com.zalterix.util.logging.LoggingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadlineListFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    MasterTabFragment master;
    HeadlineListFragment feed;

    @Before
    public void reset() {
        // The open source is static and Robolectric keeps statics between tests, so each test
        // starts with it cleared.
        MasterTabFragment.EXPLORE_TAB_OPEN_SOURCE.set(null);
    }

    /**
     * Opens MasterActivity, switches to tab index 1 and finds the feed by its tag "tab1"; the
     * second idle lets the tab's loading finish.
     */
    void start() {
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        AppRule.idle();
        master = (MasterTabFragment) a.getSupportFragmentManager().findFragmentById(R.id.master_container);
        master.setTabIndex(1);
        feed = (HeadlineListFragment) master.getChildFragmentManager().findFragmentByTag("tab1");
        AppRule.idle();
    }

    int shown(int id) {
        return feed.getView().findViewById(id).getVisibility();
    }

    List<String> titles() {
        List<String> t = new ArrayList<>();
        ListAdapter a = feed.getListView().getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Rows that are not Headline items are skipped.
            if (a.getItem(i) instanceof Headline) t.add(((Headline) a.getItem(i)).title);
        }
        return t;
    }

    @Test
    public void feedLocksUntilThreeJoinedThenShowsNewestFirst() {
        start();
        // Signed out, the lock shows and the blur is hidden. Signed in with one membership, the
        // lock still shows, now over the blurred image, with a message naming the required 3.
        assertEquals(View.VISIBLE, shown(R.id.headline_lock_layout));
        assertEquals(View.GONE, shown(R.id.blur_image));
        app.signIn("u1");
        assertEquals(View.VISIBLE, shown(R.id.headline_lock_layout));
        assertEquals(View.VISIBLE, shown(R.id.blur_image));
        assertTrue(((TextView) feed.getView().findViewById(R.id.headline_empty_message)).getText().toString().contains("3"));

        // The join button switches to tab2, hides the feed and logs the explore entry with its
        // source.
        feed.getView().findViewById(R.id.join).performClick();
        assertFalse(master.getChildFragmentManager().findFragmentByTag("tab2").isHidden());
        assertTrue(feed.isHidden());
        assertTrue(((LoggingService) NVApplication.instance().getService("logging")).events().contains("ExploreEntered source=Headlines Button"));

        master.setTabIndex(1);
        // Two joins through SemiActivity bring u1 to three communities, which unlocks the feed.
        for (int id = 2; id <= 3; id++) { // joined on the community screen, as a user does
            Robolectric.buildActivity(SemiActivity.class, new Intent().putExtra("id", id)).setup().get().join();
            AppRule.idle();
        }
        assertEquals(View.GONE, shown(R.id.headline_lock_layout));
        assertEquals(Arrays.asList("Best openings of the year", "The sleepiest kitten", "A new world record run",
                "Spring season watch list", "Ten cats that own their houses"), titles());
    }

    @Test
    public void savesTimesAtThreeJoinedAndReloadsWhenOneIsLeft() {
        // Memberships are raised to three before sign-in, so the feed opens unlocked.
        app.server.obj("memberships").withArray("u1").add(2).add(3);
        app.signIn("u1");
        start();
        SharedPreferences prefs = feed.getContext().getSharedPreferences("headlines", 0);
        assertEquals(5, titles().size());
        // Loading with three joined stores lastHeadlineTime as epoch millis and sets
        // lastCheckTime.
        assertEquals(Instant.parse("2025-03-07T09:00:00Z").toEpochMilli(), prefs.getLong("lastHeadlineTime", 0));
        assertTrue(prefs.getLong("lastCheckTime", 0) > 0);
        app.server.obj("memberships").withArray("u1").add(4);
        // A fourth membership shows only after the ACCOUNT_CHANGED broadcast makes the feed
        // reload, taking it from 5 to 6 titles.
        LocalBroadcastManager.getInstance(feed.getContext()).sendBroadcast(new Intent("com.zalterix.action.ACCOUNT_CHANGED"));
        AppRule.idle();
        assertEquals(6, titles().size());
        feed.scrollListener.onScroll(new android.widget.ListView(feed.getContext()), 0, 0, 0);
        // a community left elsewhere is told to the feed as deleted, and the feed reloads without it
        app.server.obj("memberships").withArray("u1").remove(3);
        ((MyCommunityListService) NVApplication.instance().getService("myCommunityList")).refresh();
        // Refreshing the community list after the server drops a membership makes the feed reload,
        // back to 5 titles.
        AppRule.idle();
        assertEquals(5, titles().size());
    }

    @Test
    public void refreshWithNewerHeadlinesShowsHintForASecond() {
        app.server.obj("memberships").withArray("u1").add(2).add(3);
        app.signIn("u1");
        start();
        TextView hint = (TextView) feed.getView().findViewById(R.id.new_feed_hint);
        feed.onRefresh();
        AppRule.idle();
        // A refresh that finds nothing newer leaves the hint INVISIBLE.
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // A headline with a later createdTime makes the next refresh show the count and put that
        // headline first.
        app.server.array("headlines").addObject().put("communityId", 1).put("title", "Fresh").put("createdTime", "2025-04-01T00:00:00Z");
        feed.onRefresh();
        AppRule.idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("1 new stories", hint.getText().toString());
        assertEquals("Fresh", titles().get(0));
        // After 1.1 seconds of looper time the hint is hidden again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.INVISIBLE, hint.getVisibility());
    }

    @Test
    public void errorToastForAnyErrorButTooFewJoined() {
        app.signIn("u1");
        start();
        // No toast while u1 has too few communities joined.
        assertNull(ShadowToast.getLatestToast());
        app.server.obj("memberships").withArray("u1").add(2).add(3);
        // Now three are joined, and a headline whose createdTime cannot be parsed makes the
        // refresh fail with a toast.
        app.server.array("headlines").addObject().put("communityId", 1).put("createdTime", "bad");
        feed.onRefresh();
        AppRule.idle();
        assertNotNull(ShadowToast.getLatestToast());
    }
}
