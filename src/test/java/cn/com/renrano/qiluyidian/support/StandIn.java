package cn.com.renrano.qiluyidian.support;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.com.renrano.qiluyidian.HeartBeatControl;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
        forgetAppSingletons();
        StandInServer s = server();
        s.reset();
        s.installProxy();
        pointApp(RuntimeEnvironment.getApplication());
        return s;
    }

    /**
     * Robolectric makes a new Application for each test, but some app singletons keep the one of
     * the test that created them: drop them so each test starts as a fresh process would. Likewise
     * EventBus's default bus, on which the app registers its screens and pages: an earlier test's
     * screens would otherwise get this test's events (and act on them).
     */
    private static void forgetAppSingletons() {
        HeartBeatControl stale = ReflectionHelpers.getStaticField(HeartBeatControl.class, "g_Instance");
        if (stale != null) {
            stale.stopHeartBeat();
            ReflectionHelpers.setStaticField(HeartBeatControl.class, "g_Instance", null);
        }
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(cn.com.renrano.qiluyidian.obj.MyChannelCache.class, "instance", null);
    }

    /** Writes the app's server setting (preference and URLUtil fields) to the stand-in's base URL. */
    public static void pointApp(Context context) {
        String base = server().baseUrl();
        SharePrefUtil.saveString(context, URLUtil.LOCAL_SERVERURL_KEY, base);
        URLUtil.getInstance().SERVER_URL = base;
    }

    /**
     * The server unreachable: the app's server setting and the JVM's proxy point at a port nobody
     * listens on (the next setUp() brings the stand-in back). Answers still under way from an
     * earlier test land first (half a second), so none of them points the app back at the server.
     */
    public static void serverDown(Context context) {
        long end = System.currentTimeMillis() + 500;
        idleUntil("earlier answers", () -> System.currentTimeMillis() > end, 5_000);
        String dead = String.valueOf(deadPort());
        System.setProperty("http.proxyPort", dead);
        System.setProperty("https.proxyPort", dead);
        String base = "http://127.0.0.1:" + dead + "/qlwb/";
        SharePrefUtil.saveString(context, URLUtil.LOCAL_SERVERURL_KEY, base);
        URLUtil.getInstance().SERVER_URL = base;
    }

    private static int deadPort() {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String baseUrl() {
        return server().baseUrl();
    }

    public static State state() {
        return server().state();
    }

    /**
     * Runs the paused main looper until the condition holds, its clock moving on with the wall
     * clock (10 ms a step), so the app's delayed posts come due as on a device; fails after
     * timeoutMillis.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        idleUntil("condition", condition, timeoutMillis);
    }

    public static void idleUntil(String what, BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail(what + " not met within " + timeoutMillis + " ms");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted while waiting for " + what);
            }
        }
    }
}
