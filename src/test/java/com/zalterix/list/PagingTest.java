/*
 * Seeds the test server with memberships and 25 dated headlines, opens the master screen and
 * reaches the paged adapter behind the first tab so tests can drive paging directly. getCount and
 * getView trigger loads, AppRule.idle lets the replies land, and rawList shows what has been
 * loaded so far.
 */
package com.zalterix.list;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.zalterix.AppRule;
import com.zalterix.app.NVApplication;
import com.zalterix.community.AffiliationsService;
import com.zalterix.headlines.Headline;
import com.zalterix.master.MasterActivity;
import com.zalterix.util.http.ApiService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The paging rules of the headlines feed, through HeadlineListFragment on the master screen. */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    @Rule
    public AppRule app = new AppRule();
    NVListFragment fragment;
    NVPagedAdapter<?, ?> feed;

    /**
     * Membership ids are stored under u1 to match the later signIn. The seeded headlines are dated
     * 2024-01-01 through 2024-01-25 with zero-padded days.
     */
    void start(int... joined) {
        ArrayNode ids = app.server.obj("memberships").putArray("u1");
        for (int id : joined) {
            ids.add(id);
        }
        for (int i = 1; i <= 25; i++) {
            headline("old" + i, String.format("2024-01-%02d", i));
        }
        app.signIn("u1");
        FragmentActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        AppRule.idle();
        // The list is reached through the first top-level fragment's child manager under the tag
        // tab1. The paged feed is the second adapter inside the MergeAdapter, wrapped in a
        // DividerAdapter.
        fragment = (NVListFragment) a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("tab1");
        MergeAdapter merge = (MergeAdapter) fragment.getListView().getAdapter();
        feed = (NVPagedAdapter<?, ?>) ((DividerAdapter) merge.getAdapters().get(1)).getAdapter();
    }

    void headline(String id, String day) {
        app.server.array("headlines").addObject().put("id", id).put("communityId", 1).put("title", id).put("createdTime", day + "T00:00:00Z");
    }

    String first() {
        return ((Headline) feed.rawList().get(0)).title;
    }

    @Test
    public void pagesThenRefreshPrependsNewer() {
        start(1, 2, 3);
        // Asking for the count is what starts the first page load; idling lets it finish with 20
        // rows.
        feed.getCount();
        AppRule.idle();
        assertEquals(20, feed.rawList().size());
        ListView list = fragment.getListView();
        // Binding the last loaded row, position 19, requests the next page and the list grows to
        // 30. Binding row 29 then leaves no request pending.
        feed.getView(19, null, list);
        AppRule.idle();
        assertEquals(30, feed.rawList().size());
        feed.getView(29, null, list);
        assertEquals(0, ((ApiService) NVApplication.instance().getService("api")).pendingCount());

        // The new headline is dated far after the seeded ones, so the refresh must put it first,
        // and the list grows from 30 to 31.
        headline("new", "2026-01-01");
        fragment.onRefresh();
        AppRule.idle();
        assertEquals(31, feed.rawList().size());
        assertEquals("new", first());
    }

    @Test
    public void failedFirstPageWaitsForAChangeToldFromOutside() {
        start(1);
        feed.getCount();
        AppRule.idle();
        // With only community 1 joined, the first page fails and rawList stays null.
        assertNull(feed.rawList());
        // Adding memberships on the server alone is not enough: another getCount still leaves the
        // list null until the affiliations service reports a change.
        app.server.obj("memberships").withArray("u1").add(2).add(3);
        feed.getCount();
        AppRule.idle();
        assertNull(feed.rawList());
        ((AffiliationsService) NVApplication.instance().getService("affiliations")).notifyAffiliationChanged();
        feed.getCount();
        AppRule.idle();
        assertEquals("Best openings of the year", first());
    }
}
