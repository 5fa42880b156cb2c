package cn.com.renrano.qiluyidian.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Command-line start of the app under Robolectric, outside the test suite
 * (mvn -B test-compile exec:exec@start): starts the server stand-in, points the app at it, launches
 * the launcher activity, runs the splash into Main, prints what the screen shows and writes a PNG
 * of it (native graphics).
 */
public class StartApp {
    public static void main(String[] args) {
        boolean started = run("printViews");
        run("screenshot"); // native graphics: reported, but not fatal
        System.exit(started ? 0 : 1);
    }

    private static boolean run(String method) {
        Result r = new JUnitCore().run(Request.method(AppLauncher.class, method));
        for (Failure f : r.getFailures()) {
            System.out.println("[start] " + method + " FAILED: " + f.getTrace());
        }
        return r.wasSuccessful();
    }
}
