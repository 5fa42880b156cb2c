package cn.com.renrano.qiluyidian.libs.jsbridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.renrano.qiluyidian.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A WebView with a message bridge between Java and the page's JavaScript.
 * <p>
 * Page side: when a page has loaded, the object {@code window.WebViewJavascriptBridge} is put into
 * it and the document event "WebViewJavascriptBridgeReady" is fired. It offers
 * {@code registerHandler(name, function(data, responseCallback))},
 * {@code callHandler(name, data, function(responseData))},
 * {@code init(function(data, responseCallback))} (the handler of send) and
 * {@code send(data, function(responseData))}.
 * <p>
 * Java side: {@link #registerHandler} handlers answer the page's callHandler calls (the
 * CallBackFunction sends the answer back); {@link #callHandler} and {@link #send} reach the page's
 * handlers. Messages to the page wait until the bridge is in the loaded page. Links that leave the
 * page go to the {@link OverrideUrlLoading} set with setUrlLoading (unless a WebViewClient set by
 * the caller decides); web links then open in this view, other schemes (tel:, mailto: ...) do not.
 * The bridge goes only into pages of a host the app itself opened with loadUrl, and only they may
 * call the handlers.
 * A WebViewClient set with setWebViewClient keeps getting its calls.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /** Name of the Java object the injected script posts its messages to. */
    static final String NATIVE_INTERFACE = "WebViewJavascriptBridgeNative";

    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var messageHandlers={};var responseCallbacks={};var uniqueId=1;var receiveQueue=[];"
            + "function _doSend(message,responseCallback){"
            + "if(responseCallback){var callbackId='cb_'+(uniqueId++)+'_'+new Date().getTime();"
            + "responseCallbacks[callbackId]=responseCallback;message.callbackId=callbackId;}"
            + "window." + NATIVE_INTERFACE + ".postMessage(JSON.stringify(message));}"
            + "function init(messageHandler){"
            + "if(WebViewJavascriptBridge._messageHandler){throw new Error('WebViewJavascriptBridge.init called twice');}"
            + "WebViewJavascriptBridge._messageHandler=messageHandler;"
            + "var queued=receiveQueue;receiveQueue=null;"
            + "for(var i=0;i<queued.length;i++){_dispatchMessageFromNative(queued[i]);}}"
            + "function send(data,responseCallback){_doSend({data:data},responseCallback);}"
            + "function registerHandler(handlerName,handler){messageHandlers[handlerName]=handler;}"
            + "function callHandler(handlerName,data,responseCallback){"
            + "_doSend({handlerName:handlerName,data:data},responseCallback);}"
            + "function _dispatchMessageFromNative(messageJSON){"
            + "var message=JSON.parse(messageJSON);var responseCallback;"
            + "if(message.responseId){responseCallback=responseCallbacks[message.responseId];"
            + "if(!responseCallback){return;}"
            + "responseCallback(message.responseData);delete responseCallbacks[message.responseId];return;}"
            + "if(message.callbackId){var callbackResponseId=message.callbackId;"
            + "responseCallback=function(responseData){_doSend({responseId:callbackResponseId,responseData:responseData});};}"
            + "var handler=message.handlerName?messageHandlers[message.handlerName]:WebViewJavascriptBridge._messageHandler;"
            + "if(!handler){if(window.console){console.log('WebViewJavascriptBridge: no handler for '+messageJSON);}return;}"
            + "try{handler(message.data,responseCallback);}catch(e){"
            + "if(window.console){console.log('WebViewJavascriptBridge: handler threw '+e);}}}"
            + "function _handleMessageFromNative(messageJSON){"
            + "var message=JSON.parse(messageJSON);"
            + "if(receiveQueue&&!message.handlerName&&!message.responseId){receiveQueue.push(messageJSON);}"
            + "else{_dispatchMessageFromNative(messageJSON);}}"
            + "window.WebViewJavascriptBridge={init:init,send:send,registerHandler:registerHandler,"
            + "callHandler:callHandler,_handleMessageFromNative:_handleMessageFromNative};"
            + "var readyEvent=document.createEvent('Events');readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(readyEvent);"
            + "})();";

    /**
     * Told about links the page opens (other than the bridge's own traffic).
     */
    public interface OverrideUrlLoading {
        void onOverrideUrlLoading(String url);
    }

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages for the page while the bridge is not in it yet; null once it is. */
    private List<Message> startupMessages = new ArrayList<Message>();
    private long uniqueId = 0;
    private OverrideUrlLoading urlLoading;
    /** Hosts (for pages without one, such as assets, the scheme) of the pages the app opened. */
    private final Set<String> trustedOrigins = new HashSet<String>();
    /** The page shown: the last one the app opened, or one a link led to. */
    private String pageUrl;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), NATIVE_INTERFACE);
        super.setWebViewClient(new BridgeWebViewClient(null));
    }

    /**
     * Keeps the bridge working: the client gets its calls through the bridge's own client.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new BridgeWebViewClient(client));
    }

    @Override
    public void loadUrl(String url) {
        opened(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        opened(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    private void opened(String url) {
        if (url != null && !url.toLowerCase(Locale.US).startsWith("javascript:")) {
            trustedOrigins.add(origin(url));
            pageUrl = url;
        }
    }

    private static String origin(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() != null ? uri.getHost().toLowerCase(Locale.US) : String.valueOf(uri.getScheme());
    }

    private boolean pageTrusted() {
        return pageUrl != null && trustedOrigins.contains(origin(pageUrl));
    }

    public void setUrlLoading(OverrideUrlLoading urlLoading) {
        this.urlLoading = urlLoading;
    }

    /**
     * Handler for the page's callHandler(handlerName, ...).
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null) {
            if (handler == null) {
                messageHandlers.remove(handlerName);
            } else {
                messageHandlers.put(handlerName, handler);
            }
        }
    }

    /**
     * Calls the page's handler registered under handlerName; its answer goes to callBack.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    /** Sends data to the page's init handler. */
    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private synchronized void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.handlerName = handlerName;
        m.data = data;
        if (responseCallback != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
            m.callbackId = callbackId;
        }
        queueMessage(m);
    }

    private synchronized void queueMessage(Message m) {
        if (startupMessages != null) {
            startupMessages.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    private void dispatchMessage(Message m) {
        String json = m.toJson();
        final String js = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(json).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runScript(js);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runScript(js);
                }
            });
        }
    }

    /** Runs a script in the page (evaluateJavascript keeps "%" in the text as it is). */
    private void runScript(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }

    /** A message posted by the page (runs on the main thread). */
    void handleMessageFromPage(String json) {
        if (!pageTrusted()) {
            Logger.e("BridgeWebView: message from a page the app did not open " + pageUrl);
            return;
        }
        Message m = Message.fromJson(json);
        if (m == null) {
            Logger.e("BridgeWebView: bad message " + json);
            return;
        }
        if (m.responseId != null) {
            CallBackFunction function;
            synchronized (this) {
                function = responseCallbacks.remove(m.responseId);
            }
            if (function != null) {
                function.onCallBack(m.responseData);
            }
            return;
        }
        final String callbackId = m.callbackId;
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                Message response = new Message();
                response.responseId = callbackId;
                response.responseData = data;
                queueMessage(response);
            }
        };
        BridgeHandler handler = m.handlerName == null ? null : messageHandlers.get(m.handlerName);
        if (handler == null) {
            Logger.d("BridgeWebView: no handler for " + m.handlerName);
            return;
        }
        handler.handler(m.data, responseFunction);
    }

    /** The page started loading: messages wait until the bridge is in the new page. */
    void pageStarted(String url) {
        if (url != null) {
            pageUrl = url;
        }
        synchronized (this) {
            if (startupMessages == null) {
                startupMessages = new ArrayList<Message>();
            }
        }
        onPageStateChanged(url, false, false);
    }

    /**
     * The page has loaded: the bridge goes in and the waiting messages are delivered. A page the
     * app did not open gets neither; the messages wait for the next one it opens.
     */
    void pageFinished(String url) {
        if (!pageTrusted()) {
            onPageStateChanged(url, true, false);
            return;
        }
        runScript(BRIDGE_JS);
        List<Message> waiting;
        synchronized (this) {
            waiting = startupMessages;
            startupMessages = null;
        }
        if (waiting != null) {
            for (Message m : waiting) {
                dispatchMessage(m);
            }
        }
        onPageStateChanged(url, true, false);
    }

    void pageError(String url) {
        onPageStateChanged(url, false, true);
    }

    /**
     * Called when the main page starts loading (finished and error false), has loaded (finished)
     * or failed to load (error).
     */
    protected void onPageStateChanged(String url, boolean finished, boolean error) {
    }

    boolean overrideUrlLoading(String url) {
        if (url == null) {
            return false;
        }
        if (urlLoading != null) {
            urlLoading.onOverrideUrlLoading(url);
        }
        String lower = url.toLowerCase();
        // web pages open here; other schemes (tel:, mailto:, app links) are not loaded as pages
        return !(lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:"));
    }

    /** The object the injected script posts to (called on a background thread). */
    private class NativeInterface {
        @JavascriptInterface
        public void postMessage(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }

    /** One bridge message, in the JSON form both sides use. */
    static class Message {
        String callbackId;
        String responseId;
        String responseData;
        String data;
        String handlerName;

        String toJson() {
            JSONObject o = new JSONObject();
            try {
                if (callbackId != null) {
                    o.put("callbackId", callbackId);
                }
                if (responseId != null) {
                    o.put("responseId", responseId);
                }
                if (responseData != null) {
                    o.put("responseData", responseData);
                }
                if (data != null) {
                    o.put("data", data);
                }
                if (handlerName != null) {
                    o.put("handlerName", handlerName);
                }
            } catch (JSONException e) {
                Logger.e("BridgeWebView: " + e.getMessage());
            }
            return o.toString();
        }

        static Message fromJson(String json) {
            try {
                JSONObject o = new JSONObject(json);
                Message m = new Message();
                m.callbackId = text(o, "callbackId");
                m.responseId = text(o, "responseId");
                m.responseData = text(o, "responseData");
                m.data = text(o, "data");
                m.handlerName = text(o, "handlerName");
                return m;
            } catch (JSONException e) {
                return null;
            }
        }

        /** Strings as they are, objects and arrays as JSON text, absent or null as null. */
        private static String text(JSONObject o, String key) {
            Object v = o.opt(key);
            if (v == null || v == JSONObject.NULL) {
                return null;
            }
            return String.valueOf(v);
        }
    }

    /** The bridge's WebViewClient; passes every call on to the caller's client, if any. */
    private class BridgeWebViewClient extends WebViewClient {
        private final WebViewClient delegate;

        BridgeWebViewClient(WebViewClient delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (delegate != null) {
                return delegate.shouldOverrideUrlLoading(view, url);
            }
            return overrideUrlLoading(url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (delegate != null) {
                return delegate.shouldOverrideUrlLoading(view, request);
            }
            String url = request.getUrl() == null ? null : request.getUrl().toString();
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageStarted(url);
            if (delegate != null) {
                delegate.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageFinished(url);
            if (delegate != null) {
                delegate.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageError(failingUrl);
            if (delegate != null) {
                delegate.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                pageError(request.getUrl() == null ? null : request.getUrl().toString());
            }
            if (delegate != null) {
                delegate.onReceivedError(view, request, error);
            }
        }
    }
}
