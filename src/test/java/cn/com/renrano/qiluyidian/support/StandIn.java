package cn.com.renrano.qiluyidian.support;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.State;

/**
 * How the tests and the start command reach the server stand-in (stubs/server/standin): starts it
 * once, routes the JVM's HTTP/HTTPS through its proxy (the fixed hosts the app's code names), and
 * points the app at it through the app's own setting: the LOCAL_SERVERURL_KEY preference that
 * LaunchActivity reads into URLUtil.SERVER_URL, plus URLUtil.SERVER_URL itself for screens a test
 * starts directly. (The launcher's authurls.do call goes to the auth host Config names, which the
 * proxy routes to the stand-in; its answer is the stand-in's own base URL.)
 *
 * Typical test: {@code @Before public void setUp() { StandIn.setUp(); }} then drive the screen and
 * {@code StandIn.idleUntil(() -> ..., 10_000)}. {@code StandIn.state()} gives the server's data,
 * e.g. {@code state().lastSmsCode()} after the app asked for a code, {@code state().tokenFor(mobile)}.
 */
public final class StandIn {

    /** The seeded user: mobile and password (the server keeps the password's md5). */
    public static final String USER_MOBILE = "13800000000";
    public static final String USER_PASSWORD = "123456";

    private static StandInServer server;

    private StandIn() {
    }

    /** The running stand-in (started on first use). */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start();
        }
        return server;
    }

    /**
     * For a test's @Before: the stand-in running with freshly seeded state, its proxy installed
     * and the app pointed at it.
     */
    public static StandInServer setUp() {
        freshEventBus();
        StandInServer s = server();
        s.reset();
        s.installProxy();
        pointApp(RuntimeEnvironment.getApplication());
        return s;
    }

    /**
     * A test runs in a new app, but the JVM (and so EventBus's static default bus, which the app
     * registers its screens and pages on) outlives the test: the bus is dropped, as a new process
     * would start without it, so an earlier test's screens get no events of this one.
     */
    static void freshEventBus() {
        try {
            java.lang.reflect.Field f = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the app's server setting (preference and URLUtil fields) to the stand-in's base URL. */
    public static void pointApp(Context context) {
        String base = server().baseUrl();
        SharePrefUtil.saveString(context, URLUtil.LOCAL_SERVERURL_KEY, base);
        URLUtil.getInstance().SERVER_URL = base;
    }

    public static String baseUrl() {
        return server().baseUrl();
    }

    public static State state() {
        return server().state();
    }

    /** Runs the paused main looper until the condition holds; fails after timeoutMillis. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        idleUntil("condition", condition, timeoutMillis);
    }

    public static void idleUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail(what + " not met within " + timeoutMillis + " ms");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted while waiting for " + what);
            }
        }
    }
}
