package cn.com.renrano.qiluyidian.support;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start as its users start it: the launcher activity from the manifest's MAIN/LAUNCHER
 * intent, its splash run out, and each screen it opens started in turn (Robolectric records a
 * started activity; this starts it as Android would).
 */
public final class AppStart {

    private AppStart() {
    }

    /** The launcher intent Android sends. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Marks the install as a returning user of this version: the launcher shows the splash, not the guide. */
    public static void returningUser() {
        Application app = RuntimeEnvironment.getApplication();
        SharePrefUtil.saveBoolean(app, "FirstOpen", false);
        SharePrefUtil.saveInt(app, "versionCode", CommonUtil.getVersionCode(app));
    }

    /** Stand-in up, a returning user, launcher → splash → Main; returns Main. */
    public static Main toMain() {
        StandIn.setUp();
        returningUser();
        return launchToMain();
    }

    /**
     * Launcher → splash → Main against the server and settings as they are (e.g. after
     * StandIn.setUp(), returningUser() and changes to StandIn.state()); returns Main.
     */
    public static Main launchToMain() {
        Activity launcher = start(launcherIntent());
        return (Main) follow(launcher, Main.class, 30_000);
    }

    /**
     * Starts the activity an intent names, as Android would (create, start, resume, visible); one
     * that finished itself while starting is then destroyed, as Android does.
     */
    public static Activity start(Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        } else {
            started.add(controller);
        }
        return controller.get();
    }

    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * For a test's @After: closes the screens the test started, newest first, as leaving the app
     * would. Their windows would otherwise stay attached into the next test, where an answer that
     * arrives late can still lay them out while Robolectric sets that test up.
     */
    public static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = started.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
    }

    /**
     * Runs the clock until {@code from} starts another activity, starts that one, and so on until
     * an activity of class {@code target} is showing; returns it.
     */
    public static Activity follow(Activity from, Class<? extends Activity> target, long timeoutMillis) {
        Activity current = from;
        while (!target.isInstance(current)) {
            current = start(nextStarted(current, timeoutMillis));
        }
        return current;
    }

    /** The next intent {@code from} starts, running the clock (half a second a step) until it does. */
    public static Intent nextStarted(Activity from, long timeoutMillis) {
        StandIn.idleUntil("an activity started by " + from.getClass().getSimpleName(), () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(from).peekNextStartedActivity() != null;
        }, timeoutMillis);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Hands the result a finished screen set (setResult) back to the screen that started it with
     * startActivityForResult, as Android does when the finished screen closes.
     */
    public static void deliverResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** The text of the latest toast (the app's ToastTool shows its text in a custom view). */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            TextView body = (TextView) toast.getView().findViewById(R.id.tv_toast);
            if (body != null) {
                return body.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** A toast with this text was shown (plain, or the app's own toast body). */
    public static boolean toasted(String text) {
        if (ShadowToast.showedToast(text)) {
            return true;
        }
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View body = t.getView() == null ? null : t.getView().findViewById(R.id.tv_toast);
            if (body instanceof TextView && ((TextView) body).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
