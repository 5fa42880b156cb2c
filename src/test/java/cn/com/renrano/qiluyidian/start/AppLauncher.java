/*
 * Launches the app through AppStart.toMain and waits, on the main looper, for a shown news list
 * with more than one item. It then clears the first-start hint and lets the screen run half a
 * second more before either test reads it. printViews prints the shown view tree, the four tab
 * labels and the texts visible in that list. screenshot draws the whole window into a bitmap and
 * writes it as a PNG. Both tests depend on launch having run first, and settleAt is the only state
 * they share.
 */
package cn.com.renrano.qiluyidian.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Main;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a test of the suite (its name matches no surefire include): run through StartApp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** The launcher activity as Android starts it, its splash run out, then Main with its news list. */
    private Activity launch() {
        Main main = AppStart.toMain();
        System.out.println("[start] " + main.getClass().getName() + " against " + StandIn.baseUrl());
        // Each polling step calls firstList again, so the wait ends once the list adapter holds at
        // least two items; after 30 s the run fails.
        StandIn.idleUntil("news list", () -> firstList(main.getWindow().getDecorView()) != null, 30_000);
        // a first start shows a hint over the news tab; a touch dismisses it, as a user's would
        View hint = main.findViewById(R.id.guid_search_layout);
        // A visible hint gets a single ACTION_DOWN at (10,10) and no ACTION_UP, which is enough to
        // dismiss it.
        if (hint.getVisibility() == View.VISIBLE) {
            hint.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        // settle() fixes its deadline on the first poll, so this condition turns true about 500 ms
        // later while the looper keeps running; the 5 s bound only guards against a stall.
        StandIn.idleUntil("screen settled", () -> System.currentTimeMillis() > settle(), 5_000);
        return main;
    }

    /**
     * Zero means the deadline is not yet fixed; JUnit makes a new instance for each test method,
     * so each launch starts from zero.
     */
    private long settleAt;

    /** Half a second (list images arriving) after the first call. */
    private long settle() {
        if (settleAt == 0) {
            settleAt = System.currentTimeMillis() + 500;
        }
        return settleAt;
    }

    /**
     * Searches depth-first, children in index order. A RecyclerView that fails the check is
     * searched into like any other group; for example, a shown list with one item is passed over.
     */
    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null
                && ((RecyclerView) v).getAdapter().getItemCount() > 1) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = firstList(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void printViews() {
        Activity activity = launch();
        // Starting at the content frame leaves out the window decor above the app's own layout.
        dump(activity.getWindow().getDecorView().findViewById(android.R.id.content), 0);
        List<String> tabs = new ArrayList<>();
        for (int id : new int[] {R.id.rb_views, R.id.rb_life, R.id.rb_activity, R.id.rb_mine}) {
            // Each tab id must resolve to a TextView in Main, or the cast fails.
            tabs.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        System.out.println("[start] tabs: " + String.join(" | ", tabs));
        // launch already waited for this same search to succeed, so list is not null here.
        RecyclerView list = firstList(activity.getWindow().getDecorView());
        List<String> titles = new ArrayList<>();
        texts(list, titles);
        System.out.println("[start] first channel's list (" + list.getAdapter().getItemCount() + " items), texts shown:");
        for (String t : titles) {
            System.out.println("[start]   " + t);
        }
    }

    private static void texts(View v, List<String> out) {
        // isShown also checks ancestors, so a hidden branch is skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out pixels; under the xhdpi qualifier one dp is two
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property start.screenshot overrides the path; the default is relative to the
        // working directory, and an existing file is overwritten.
        String out = System.getProperty("start.screenshot", "target/screenshot.png");
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] wrote " + out + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /**
     * Prints one line per shown view, indented two spaces per level, with bounds relative to the
     * parent, e.g. "  TextView #title [0,48 720x96] "News"".
     */
    private static void dump(View v, int depth) {
        if (!v.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // id without a name
            }
        }
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ImageView) {
            // This only reports whether a drawable is set, not what it shows.
            line.append(((ImageView) v).getDrawable() == null ? " (no image)" : " (image)");
        }
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            line.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
        }
        System.out.println("[start] " + line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
