/**
 * Stand-in for MagicWindow's MLink deep-link router (not served on Maven Central), working.
 * router(uri) parses the link: its key is the query parameter "mlink", or else the last path
 * segment, or else the host (e.g. "qlyd://open/qlyddetail?id=1&type=101" has the key
 * "qlyddetail"); the callback registered for that key runs, the default callback otherwise, with
 * every query parameter in the map. A link routed before any callback is registered is kept and
 * routed by deferredRouter().
 */
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MLink {

    private static MLink sInstance;

    private final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
    private MLinkCallback defaultCallback;
    private WeakReference<Context> context;
    private Uri pending;

    public static synchronized MLink getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MLink();
        }
        sInstance.context = new WeakReference<Context>(context);
        return sInstance;
    }

    public void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    /** Routes a link to its callback; keeps it for deferredRouter() while none is registered. */
    public void router(Uri uri) {
        if (uri == null) {
            return;
        }
        String key = key(uri);
        MLinkCallback callback = key == null ? null : callbacks.get(key);
        if (callback == null) {
            callback = defaultCallback;
        }
        if (callback == null) {
            pending = uri;
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        callback.execute(params, uri, context == null ? null : context.get());
    }

    /** Routes the link kept by an earlier router() call, if any. */
    public void deferredRouter() {
        Uri uri = pending;
        pending = null;
        if (uri != null) {
            router(uri);
        }
    }

    private static String key(Uri uri) {
        if (!uri.isHierarchical()) {
            return null;
        }
        String key = uri.getQueryParameter("mlink");
        if (key != null) {
            return key;
        }
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? uri.getHost() : segments.get(segments.size() - 1);
    }
}
