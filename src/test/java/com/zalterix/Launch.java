/*
 * A Robolectric test used as a launcher. It signs in as -Duid if that is given, then opens the
 * screen named by -Dscreen, with -Dextras as intent extras, against the StubServer. It waits for
 * loading and prints the visible text of any showing dialog and of the activity. Finally it draws
 * the window, with the dialog over it, into target/screen.png.
 */
package com.zalterix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalterix.app.FragmentWrapperActivity;
import com.zalterix.app.NVApplication;
import com.zalterix.master.MasterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches MasterActivity, or the activity or fragment named by
 * -Dscreen, with -Dextras=key=value,... and -Duid (signs in), against the server stand-in; prints
 * the screen's visible text and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Rule
    public AppRule app = new AppRule();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String uid = System.getProperty("uid", "");
        if (!uid.isEmpty()) app.signIn(uid);
        // Defaults to MasterActivity; an unknown class name throws ClassNotFoundException.
        Class<?> screen = Class.forName(System.getProperty("screen", MasterActivity.class.getName()));
        Intent intent;
        if (Fragment.class.isAssignableFrom(screen)) {
            // A fragment class is wrapped in an intent from FragmentWrapperActivity.intent.
            intent = FragmentWrapperActivity.intent((Class<? extends Fragment>) screen);
        } else {
            intent = new Intent(NVApplication.instance(), screen);
        }
        // Each comma-separated key=value becomes one extra: whole numbers as int, 0x plus up to 8
        // hex digits as int, anything else as String. Entries without '=' and an empty -Dextras
        // add nothing.
        for (String kv : System.getProperty("extras", "").split(",")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            String v = kv.substring(i + 1);
            // Hex goes through long so that values above the int range wrap: 0x80000000 parses to
            // 2147483648 and becomes -2147483648. A decimal outside the int range makes
            // Integer.parseInt throw.
            if (v.matches("-?\\d+")) intent.putExtra(kv.substring(0, i), Integer.parseInt(v));
            else if (v.matches("0x\\p{XDigit}{1,8}")) intent.putExtra(kv.substring(0, i), (int) Long.parseLong(v.substring(2), 16));
            else intent.putExtra(kv.substring(0, i), v);
        }
        // The class is read back from the intent, because a wrapper intent may name a different
        // activity than the one asked for.
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        AppRule.idle();
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is printed and drawn, and only while it is showing.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("== dialog ==");
            print(top);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ") ==");
        print(root);
        // Width and height are kept at least 1, as createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (top != null) {
            // the dialog's window lies centred over the activity's
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            // For a 1080x1920 window and an 800x600 dialog the shift is (140,660).
            top.draw(canvas);
        }
        // Relative to the working directory; the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static void print(View v) {
        // Skips INVISIBLE and GONE views together with their children; buttons and edit fields
        // print too, as they extend TextView.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
