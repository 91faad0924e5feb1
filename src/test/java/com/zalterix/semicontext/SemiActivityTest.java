/*
 * Robolectric tests for SemiActivity, opened with a community id extra, covering its drawer, join
 * and quit actions, the community tag prompt, the recommendation keyword flow and the member
 * summary row. open builds and sets up the activity and keeps its controller, so resume can pause
 * and resume that same instance; both then call AppRule.idle so server replies and posted work
 * settle. The prompt's limits are kept in the account prefs, and nextDay clears them so a later
 * prompt can pass.
 */
package com.zalterix.semicontext;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalterix.AppRule;
import com.zalterix.account.AccountService;
import com.zalterix.amino.R;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVApplication;
import com.zalterix.community.MyCommunityListService;
import com.zalterix.community.tags.prompt.CommunityTagPromptDialog;
import com.zalterix.community.tags.prompt.CommunityTagSampleDialog;
import com.zalterix.config.ConfigService;
import com.zalterix.drawer.DrawerRealtimeBlurView;
import com.zalterix.headlines.CommunityUserSummaryLayout;
import com.zalterix.master.MasterActivity;
import com.zalterix.model.User;
import com.zalterix.onboarding.RecommendationKeywordFragment;
import com.zalterix.prompt.CommunityTagPromptHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SemiActivityTest {
    @Rule
    public AppRule app = new AppRule();
    /**
     * Set by open and reused by resume, so resume always acts on the most recently opened
     * activity.
     */
    ActivityController<SemiActivity> c;

    SemiActivity open(int id) {
        c = Robolectric.buildActivity(SemiActivity.class, new Intent().putExtra("id", id)).setup();
        AppRule.idle();
        return c.get();
    }

    void resume() {
        c.pause().resume();
        AppRule.idle();
    }

    static <T> T svc(String name) {
        return NVApplication.instance().getService(name);
    }

    static void nextDay() { // day and back-off limits pass
        // Both the base key and its _2 variant are removed; the _2 suffix follows the community-2
        // key pattern also read for the shown count in tagPromptOnceADay.
        String k = CommunityTagPromptHelper.KEY_LAST_SHOWN_TIME;
        ((AccountService) svc("account")).getPrefs().edit().remove(k).remove(k + "_2").commit();
    }

    @Test
    public void drawer() {
        SemiActivity a = open(2);
        ((ObjectNode) app.server.array("communities").get(1)).put("primaryColor", "#123456");
        resume(); // the reloaded community reaches the drawer
        // The expected value is the community's #123456 with an alpha byte of 0x38 in front.
        assertEquals(0x38123456, ((DrawerRealtimeBlurView) a.findViewById(R.id.blur_bg)).getOverlayColor());
        assertEquals("Anime Club", ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void join() {
        app.signIn("u1");
        // Joining needs a signed-in user; after the reply, community 2 appears at position 1 of
        // the user's community list.
        open(2).findViewById(R.id.drawer_join).performClick();
        AppRule.idle();
        MyCommunityListService list = svc("myCommunityList");
        assertEquals(2, list.list().get(1).id);
    }

    @Test
    public void quit() {
        SemiActivity a = open(2);
        ConfigService config = svc("config");
        assertEquals(2, config.getCommunityId());
        // The community id is checked as 0 only after MasterActivity has been built from the
        // intent that quit started.
        a.findViewById(R.id.drawer_quit).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(MasterActivity.class, i).setup();
        assertEquals(0, config.getCommunityId());
    }

    @Test
    public void tagPromptOnceADay() {
        app.signIn("u1");
        SemiActivity a = open(2);
        Dialog d = ShadowDialog.getLatestDialog();
        // On first open the prompt dialog shows and no activity starts in its place, and the shown
        // count for community 2 becomes 1.
        assertTrue(d instanceof CommunityTagPromptDialog && d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, ((AccountService) svc("account")).getPrefs().getInt(CommunityTagPromptHelper.KEY_SHOWN_COUNT + "_2", 0));
        d.dismiss();
        // Dismissing, resuming and opening community 3 on the same day adds no dialog, so exactly
        // one has been shown.
        resume();
        open(3);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noTagPromptOpensRecommendationOnce() {
        ((ObjectNode) app.server.array("communities").get(1)).put("joinType", 2);
        ((ObjectNode) app.server.array("communities").get(2)).put("searchable", false);
        app.server.obj("submittedTags").with("4").putArray("u1").add("Art");
        app.server.obj("users").putObject("u2").put("uid", "u2").put("createdTime", Instant.now().toString());
        // Opens communities 2 to 5, signing in as u2 only for 5, whose account was created just
        // now. After the server edits above, none of them shows the tag prompt. Each starts the
        // recommendation screen exactly once, since the resume that follows starts nothing.
        for (int id = 2; id <= 5; id++) {
            app.signIn(id == 5 ? "u2" : "u1");
            SemiActivity a = open(id);
            assertEquals(RecommendationKeywordFragment.class.getName(), shadowOf(a).getNextStartedActivity().getStringExtra("fragment"));
            resume();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void recommendationKeywordsPickedAreSentThenItFinishes() {
        app.signIn("u1");
        FragmentActivity a = Robolectric.buildActivity(FragmentWrapperActivity.class, FragmentWrapperActivity.intent(RecommendationKeywordFragment.class)).setup().get();
        AppRule.idle();
        ((CheckBox) ((LinearLayout) a.findViewById(R.id.tags)).getChildAt(1)).setChecked(true);
        // Checking the second keyword box and submitting sends only Music for u1, and the activity
        // then finishes.
        a.findViewById(R.id.submit).performClick();
        AppRule.idle();
        assertEquals("[\"Music\"]", app.server.obj("userKeywords").get("u1").toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void laterNextSubmit() {
        app.signIn("u1");
        open(2);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.later).performClick();
        assertFalse(d.isShowing());
        // Later hides the prompt, and only that one dialog has been shown; nextDay must clear the
        // limits before a resume shows the prompt again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        nextDay();
        resume();
        d = ShadowDialog.getLatestDialog();
        // Next closes the prompt and, after idling, brings up the sample dialog of tags.
        d.findViewById(R.id.next).performClick();
        AppRule.idle();
        Dialog s = ShadowDialog.getLatestDialog();
        assertTrue(s instanceof CommunityTagSampleDialog && !d.isShowing());
        LinearLayout tags = s.findViewById(R.id.tags);
        ((CheckBox) tags.getChildAt(1)).setChecked(true);
        // Submitting the second tag stores Art under community 2 for u1 and closes the dialog.
        s.findViewById(R.id.submit).performClick();
        AppRule.idle();
        assertFalse(s.isShowing());
        assertEquals("[\"Art\"]", app.server.obj("submittedTags").get("2").get("u1").toString());
        // Once tags are submitted, even a new day brings no further dialog, so the sample dialog
        // is still the latest.
        nextDay();
        resume();
        assertSame(s, ShadowDialog.getLatestDialog());
    }

    @Test
    public void summaryRow() {
        // Community 1 opens with a summary of one member.
        CommunityUserSummaryLayout row = open(1).findViewById(R.id.user_summary);
        TextView members = row.findViewById(R.id.membersInfo);
        assertEquals("1 Members", members.getText().toString());
        int[] ids = {R.id.avatar1, R.id.avatar2, R.id.avatar3_container, R.id.avatar_more};
        // For each count n of 0, 2, 3 and 5, the first n of the four avatar slots must be visible,
        // so 5 shows all four including the more slot. Only the 5 case is flagged online, and the
        // member text hides when n is 0, which also passes a member count of 0.
        for (int n : new int[]{0, 2, 3, 5}) {
            row.setUserList(Collections.nCopies(n, new User()), n == 5, n == 0 ? 0 : 12345);
            for (int i = 0; i < 4; i++) assertEquals(n > i, row.findViewById(ids[i]).getVisibility() == View.VISIBLE);
            assertEquals(n == 5, row.findViewById(R.id.online_indicator).getVisibility() == View.VISIBLE);
            assertEquals(n > 0, members.getVisibility() == View.VISIBLE);
        }
        // The last pass set 12345 members, shown with a grouping comma. The bold span ends at 6,
        // so it covers just the digits 12,345.
        Spanned text = (Spanned) members.getText();
        assertEquals("12,345 Members", text.toString());
        StyleSpan bold = text.getSpans(0, 14, StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals(6, text.getSpanEnd(bold));
    }
}
