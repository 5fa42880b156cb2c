/*
 * Shared by the asset pages: waits for the app's JS bridge (BridgeWebView puts
 * window.WebViewJavascriptBridge into the page once it has loaded and fires
 * "WebViewJavascriptBridgeReady"), plus small helpers.
 */
var Page = (function () {
    var bridge = null;
    var waiting = [];

    function ready(setup) {
        if (bridge) {
            setup(bridge);
        } else {
            waiting.push(setup);
        }
    }

    function attach(b) {
        if (bridge) {
            return;
        }
        bridge = b;
        var list = waiting;
        waiting = [];
        for (var i = 0; i < list.length; i++) {
            list[i](bridge);
        }
    }

    if (window.WebViewJavascriptBridge) {
        attach(window.WebViewJavascriptBridge);
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', function (e) {
            attach(e.bridge || window.WebViewJavascriptBridge);
        }, false);
    }

    /* Calls a handler the app registered; data goes as a JSON string. */
    function call(name, data, answer) {
        ready(function (b) {
            b.callHandler(name, typeof data === 'string' ? data : JSON.stringify(data || {}), answer);
        });
    }

    function parse(data) {
        if (data === null || data === undefined || data === '') {
            return null;
        }
        if (typeof data !== 'string') {
            return data;
        }
        try {
            return JSON.parse(data);
        } catch (e) {
            return null;
        }
    }

    function esc(s) {
        if (s === null || s === undefined) {
            return '';
        }
        return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    }

    function $(id) {
        return document.getElementById(id);
    }

    /* The payload of a server answer: its "data" object when there is one. */
    function body(resp) {
        if (resp && typeof resp.data === 'object' && resp.data !== null) {
            return resp.data;
        }
        if (resp && typeof resp.data === 'string') {
            var inner = parse(resp.data);
            if (inner && typeof inner === 'object') {
                return inner;
            }
        }
        return resp || {};
    }

    return {ready: ready, call: call, parse: parse, esc: esc, $: $, body: body};
})();
