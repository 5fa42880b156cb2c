package cn.com.renrano.qiluyidian.support;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Reading and driving the screens the job tests share: a view's text, the views under a root,
 * main-looper time, waiting for what the screen shows, and following a tap to the activity it
 * opens.
 */
public final class Screen {

    /** How long waitFor waits. */
    public static final long WAIT = 20_000;

    private Screen() {
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs what the main looper has due within the next millis. */
    public static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper in steps of 100 ms until cond holds (fails after WAIT). */
    public static void waitFor(String what, BooleanSupplier cond) {
        StandIn.idleUntil(what, () -> {
            idle(100);
            return cond.getAsBoolean();
        }, WAIT);
    }

    /** Clicks a view and starts the activity that click opens, as Android would. */
    public static <T extends Activity> T open(Activity from, View clicked, Class<T> expected) {
        clicked.performClick();
        Intent next = AppStart.nextStarted(from, WAIT);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return expected.cast(AppStart.start(next));
    }

    /** The first shown TextView under root whose text contains text. */
    public static TextView findText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Every view under root (root included) of that type, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }

    /** Every view under root (root included) with that id, in layout order. */
    public static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        for (View v : views(root, View.class)) {
            if (v.getId() == id) {
                out.add(v);
            }
        }
        return out;
    }
}
