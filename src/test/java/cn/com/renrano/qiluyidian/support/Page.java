package cn.com.renrano.qiluyidian.support;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The asset pages' side of the JS bridge (libs/jsbridge). Under Robolectric a WebView runs no
 * JavaScript, so a test does what the page's script would: {@link #call} posts the message the
 * page's callHandler(name, data) posts to the app, which runs the handler the screen registered;
 * {@link #loaded} finishes the page load, which hands the page the messages the app queued for it
 * (send/callHandler), readable with {@link #lastScript}.
 */
public final class Page {

    private Page() {
    }

    /** The page calls the app's handler {@code name} with {@code data} (JSON text, as the pages send). */
    public static void call(BridgeWebView view, String name, String data) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", name);
            m.put("data", data);
            m.put("callbackId", "cb_" + name + "_" + System.nanoTime());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.callInstanceMethod(view, "handleMessageFromPage",
                ClassParameter.from(String.class, m.toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The asset or address the view shows. */
    public static String url(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The page has finished loading: the bridge goes in and the app's queued messages reach it. */
    public static void loaded(WebView view) {
        shadowOf(view).getWebViewClient().onPageFinished(view, url(view));
        shadowOf(getMainLooper()).idle();
    }

    /** The last script the app ran in the page (its last message to the page). */
    public static String lastScript(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }
}
