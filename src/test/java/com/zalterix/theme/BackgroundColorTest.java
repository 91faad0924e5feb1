/*
 * Tests BackgroundColorFragment hosted in FragmentWrapperActivity and started with a colour of
 * 0xFF3366CC. The controller field is built fresh for each test. picker looks the view up on the
 * current activity every time, so it still works after recreate replaces the instance.
 */
package com.zalterix.theme;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import com.zalterix.AppRule;
import com.zalterix.amino.R;
import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.widget.ColorPickerView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundColorTest {
    @Rule
    public AppRule app = new AppRule();
    ActivityController<FragmentWrapperActivity> c = Robolectric.buildActivity(FragmentWrapperActivity.class,
            FragmentWrapperActivity.intent(BackgroundColorFragment.class).putExtra("color", 0xFF3366CC)).setup();

    ColorPickerView picker() {
        return c.get().findViewById(R.id.background_picker);
    }

    @Test
    public void pickKeepAndSave() {
        assertEquals(0xFF3366CC, picker().getColor());
        // A down event at x 100, y 0 picks a colour. The parent's background follows the pick,
        // recreate keeps it, and the right button returns it as an OK result under the color
        // extra.
        picker().dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 100, 0, 0));
        int picked = picker().getColor();
        assertEquals(picked, ((ColorDrawable) ((View) picker().getParent()).getBackground()).getColor());
        c.recreate();
        assertEquals(picked, picker().getColor());
        c.get().findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals(picked, shadowOf(c.get()).getResultIntent().getIntExtra("color", 0));
    }

    @Test
    public void cancelReturnsNoResult() {
        // The left button finishes the activity without setting any result intent.
        c.get().findViewById(R.id.tv_left).performClick();
        assertTrue(c.get().isFinishing());
        assertNull(shadowOf(c.get()).getResultIntent());
    }
}
