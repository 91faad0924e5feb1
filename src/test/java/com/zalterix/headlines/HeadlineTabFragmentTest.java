/*
 * Robolectric tests of the headline tab strip on the master screen. They cover channel tabs for
 * signed-out and signed-in users and each page's headlines, and editing channels and picking
 * interests through FragmentWrapperActivity pickers whose results are handed back by hand. They
 * also cover recovering from a server outage, switching language, and logging the time spent on
 * the tab.
 */
package com.zalterix.headlines;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.zalterix.AppRule;
import com.zalterix.amino.R;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVApplication;
import com.zalterix.headlines.category.HeadLineChannel;
import com.zalterix.headlines.category.HeadlineChannelEditFragment;
import com.zalterix.headlines.feed.HeadlineSubTypeListFragment;
import com.zalterix.language.LanguageService;
import com.zalterix.master.MasterActivity;
import com.zalterix.master.MasterTabFragment;
import com.zalterix.suggest.interest.InterestPicker;
import com.zalterix.util.JacksonUtils;
import com.zalterix.util.logging.LoggingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadlineTabFragmentTest {
    @Rule
    public AppRule app = new AppRule();
    private MasterActivity activity;

    private HeadlineTabFragment start() {
        activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        AppRule.idle();
        // Tab index 0 holds the HeadlineTabFragment under the tag "tab0".
        return (HeadlineTabFragment) master().getChildFragmentManager().findFragmentByTag("tab0");
    }

    private MasterTabFragment master() {
        return (MasterTabFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private Intent started(Class<?> fragment) {
        // Pops the next activity started for result and uses its fragment extra to check which
        // fragment it opens.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(fragment.getName(), intent.getStringExtra("fragment"));
        return intent;
    }

    private static String tabs(HeadlineTabFragment f) {
        ViewGroup strip = (ViewGroup) f.getView().findViewById(R.id.tabs);
        // Each title is followed by a comma, so three tabs read "A,B,C,".
        String s = "";
        for (int i = 0; i < strip.getChildCount(); i++) {
            s += ((TextView) strip.getChildAt(i).findViewById(R.id.tab_title)).getText() + ",";
        }
        return s;
    }

    /** Runs the picker, checks only rows, taps Done, hands back the result. */
    private void pick(Intent intent, int... rows) {
        Activity picker = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        AppRule.idle();
        ListView list = picker.findViewById(android.R.id.list);
        // Clears earlier checks so that only the given rows end up checked.
        list.clearChoices();
        for (int r : rows) list.setItemChecked(r, true);
        picker.findViewById(R.id.done).performClick();
        AppRule.idle();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are delivered to activity by hand, as Robolectric
        // does not pass results between these activities.
        shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppRule.idle();
    }

    @Test
    public void tabs() {
        HeadlineTabFragment f = start();
        assertEquals("Hot,Anime,Games,Music,Art,", tabs(f));
        app.signIn("u1");
        // Signing in inserts My Aminos after Hot without restarting the screen.
        assertEquals("Hot,My Aminos,Anime,Games,Music,Art,", tabs(f));
        ((ViewPager) f.getView().findViewById(R.id.pager)).setOffscreenPageLimit(6);
        // A limit of 6 makes the pager create every page, so all six child fragments exist after
        // this idle.
        AppRule.idle();
        List<String> pages = new ArrayList<>();
        for (Fragment p : f.getChildFragmentManager().getFragments()) {
            // Each page is keyed by the channelId read from its key_category JSON argument,
            // followed by the first word of each headline title.
            String s = JacksonUtils.readAs(p.getArguments().getString("key_category"), HeadLineChannel.class).channelId + "=";
            ListAdapter a = ((HeadlineSubTypeListFragment) p).getListView().getAdapter();
            for (int i = 0; i < a.getCount(); i++) s += ((Headline) a.getItem(i)).title.split(" ")[0] + " ";
            pages.add(s);
        }
        // Sorting makes the comparison independent of the order in which the fragment manager
        // lists the pages.
        Collections.sort(pages);
        assertEquals("[-1=Cat Spring , -2=Cat Cats , 101=Spring , 102=Speedrun , 103=Cats , 104=Drawing ]", pages.toString());
    }

    @Test
    public void edit() {
        app.signIn("u1");
        HeadlineTabFragment f = start();
        // A first start opens InterestPicker; popping it here leaves the channel editor as the
        // next started activity.
        started(InterestPicker.class);
        f.getView().findViewById(R.id.headline_category_picker).performClick();
        pick(started(HeadlineChannelEditFragment.class), 1, 3);
        assertEquals("Hot,My Aminos,Games,Art,", tabs(f));
        // A fresh MasterActivity shows the same tabs, so the choice outlives the screen.
        assertEquals("Hot,My Aminos,Games,Art,", tabs(start()));
    }

    @Test
    public void interests() {
        HeadlineTabFragment f = start();
        MasterActivity first = activity;
        Intent intent = started(InterestPicker.class);
        // A second MasterActivity does not start the picker again.
        start();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The result goes back to the first activity, which started the picker.
        activity = first;
        // Picking only row 1 leaves Hot and Games.
        pick(intent, 1);
        assertEquals("Hot,Games,", tabs(f));
    }

    @Test
    public void errorRetryAndLanguage() throws Exception {
        int port = app.server.port();
        // The server is stopped before start so that the first load fails and shows the error
        // container; restarting on the same port lets retry succeed.
        app.server.stop();
        HeadlineTabFragment f = start();
        View error = f.getView().findViewById(R.id.error_container);
        assertEquals(View.VISIBLE, error.getVisibility());
        app.server.start(port);
        f.getView().findViewById(R.id.retry).performClick();
        AppRule.idle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Hot,Anime,Games,Music,Art,", tabs(f));
        LanguageService language = NVApplication.instance().getService("master_language");
        app.server.stop();
        // Changing the language while the server is down, and again once it is back, ends with
        // Spanish channel names and no error shown.
        language.setPrefLanguageCode("es");
        AppRule.idle();
        app.server.start(port);
        language.setPrefLanguageCode("es");
        AppRule.idle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Hot,Anime,Juegos,Musica,", tabs(f));
    }

    @Test
    public void logsEnteredAndQuited() {
        start();
        List<String> events = ((LoggingService) NVApplication.instance().getService("logging")).events();
        assertTrue(events.contains("HeadlinesEntered"));
        // Five seconds of looper time pass before leaving the tab, so the quit event's duration is
        // at least 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        master().setTabIndex(1);
        assertTrue(Long.parseLong(events.get(events.size() - 1).replace("HeadlinesQuited duration=", "")) >= 5000);
    }
}
