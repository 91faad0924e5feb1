/*
 * Tests the shared YouTube media overlay on the master feed. It must sit exactly over the image of
 * the row being followed and play that row's video, and across pager pages only the shown page
 * plays. check idles, then compares the global visible rect of the row image with the media
 * holder's. When a video id is given, it also checks the VideoView URI on the local media server.
 */
package com.zalterix.youtube;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.zalterix.AppRule;
import com.zalterix.amino.R;
import com.zalterix.master.MasterActivity;
import com.zalterix.widget.NVImageView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowVideoView;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YoutubeOverlayTest {
    @Rule
    public AppRule app = new AppRule();
    ListView list;

    /**
     * Overlay views sit in the list's parent, not inside the rows.
     */
    View v(int id) {
        return ((View) list.getParent()).findViewById(id);
    }

    NVImageView check(int row, String video) {
        AppRule.idle();
        NVImageView image = YoutubeFeedHelper.getImageView(list.getChildAt(row));
        Rect r = new Rect(), h = new Rect();
        image.getGlobalVisibleRect(r);
        v(R.id.media_holder).getGlobalVisibleRect(h);
        assertEquals(r, h);
        if (video != null) assertEquals("http://localhost/media/" + video + ".mp4", shadowOf((VideoView) v(R.id.media_video)).getVideoURIString());
        return image;
    }

    @Test
    public void followsCentreRow() {
        ArrayNode rows = app.server.state.putArray("channelHeadlines");
        // Five hot rows, of which only the first two carry videos, video1 and video2.
        for (int i = 1; i < 6; i++) rows.addObject().put("hot", true).put("youtubeId", i < 3 ? "video" + i : null);
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        AppRule.idle();
        list = a.findViewById(android.R.id.list);
        check(0, "video1");
        // Scrolling by one row height makes row 1 the followed row, so the overlay moves onto it
        // and switches to video2.
        list.scrollListBy(list.getChildAt(0).getHeight());
        check(1, "video2");
        // The external play button opens the followed video through ACTION_VIEW.
        v(R.id.media_play_ex).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().endsWith("video2"));
        // With video1 removed on the server, scrolling back keeps the overlay on row 0, with the
        // play button not hidden and the progress view invisible.
        app.server.obj("youtubeVideos").remove("video1");
        list.scrollListBy(-500);
        assertFalse(check(0, null).hidePlayButton);
        assertEquals(View.INVISIBLE, v(R.id.media_progress).getVisibility());
    }

    @Test
    public void onlyShownPagePlays() {
        app.signIn("u1");
        ArrayNode rows = app.server.state.putArray("channelHeadlines");
        rows.addObject().put("hot", true).put("youtubeId", "video1");
        rows.addObject().put("communityId", 1).put("youtubeId", "video2");
        ViewPager pager = Robolectric.buildActivity(MasterActivity.class).setup().get().findViewById(R.id.pager);
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            AppRule.idle();
            String playing = "";
            // The URIs of every started VideoView in the pager are joined, so the result equals
            // one URI only when exactly the shown page plays.
            for (int i = 0; i < pager.getChildCount(); i++) {
                ShadowVideoView v = shadowOf((VideoView) pager.getChildAt(i).findViewById(R.id.media_video));
                if (v.getCurrentVideoState() == ShadowVideoView.START) playing += v.getVideoURIString();
            }
            assertEquals("http://localhost/media/video" + (page + 1) + ".mp4", playing);
        }
    }
}
