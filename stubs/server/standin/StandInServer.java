/**
 * Stand-in for the app's backend (test code, not app code; the real server is not part of this
 * project). A small HTTP server (com.sun.net.httpserver) on 127.0.0.1 at a free port, its state in
 * memory, seeded from seed.json beside this file, answering every endpoint the app calls under
 * /qlwb/ with the envelope the app reads ({"rc":0,"des":"...", ...}), plus the images and pages
 * it hands out. A proxy beside it answers the fixed hosts the app's code names (installProxy).
 *
 * Use: StandInServer s = StandInServer.start(); s.installProxy();
 * point the app at s.baseUrl() (the app's LOCAL_SERVERURL_KEY preference / URLUtil.SERVER_URL);
 * s.state() gives tests the data (e.g. s.state().lastSmsCode()); s.stop() at the end.
 *
 * The TLS certificate standin.p12 (password "standin", alias "standin") was made once with:
 * keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 45000
 *   -dname "CN=stand-in server, O=stand-in" -ext "EKU=serverAuth"
 *   -ext "SAN=dns:api.newsapp.example,dns:api.newsportal.example,dns:api.news-app.example,
 *        dns:api.news-portal.example,dns:api.news.example,dns:api.example,dns:config.newsapp.example,
 *        dns:upload.example,dns:cdn.example,dns:images.example,dns:image.example,dns:video.example,
 *        dns:video.newsapp.example"
 *   -keystore standin.p12 -storetype PKCS12 -storepass standin -keypass standin
 * (the SAN list is exactly the https hosts named in the app's code).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class StandInServer {

    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Router router;
    private final Proxy proxy;
    private final KeyStore keyStore;
    private SSLContext clientTls;
    private File trustFile;

    private StandInServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        String root = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(root);
        router = new Router(state);
        AuthApi.register(router);
        StartApi.register(router);
        NewsApi.register(router);
        ArticleApi.register(router);
        SubscribeApi.register(router);
        LiveApi.register(router);
        TopicApi.register(router);
        CircleApi.register(router);
        TipApi.register(router);
        ShopApi.register(router);
        SpringApi.register(router);
        PaperApi.register(router);
        MessageApi.register(router);
        MineApi.register(router);
        UploadApi.register(router);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
            if (in == null) {
                throw new IllegalStateException("standin/standin.p12 is not on the class path");
            }
            keyStore.load(in, STORE_PASSWORD);
        }
        proxy = new Proxy(router, state, serverTls(keyStore));
    }

    /** Starts a server with freshly seeded state on a free port. */
    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** The app's SERVER_URL for this server, e.g. http://127.0.0.1:PORT/qlwb/ */
    public String baseUrl() {
        return state.serverRoot + "/qlwb/";
    }

    /** http://127.0.0.1:PORT (where /media/, /pages/ and /files/ are served). */
    public String serverRoot() {
        return state.serverRoot;
    }

    public int proxyPort() {
        return proxy.port();
    }

    public State state() {
        return state;
    }

    /** Reloads the seed: every write, session and SMS code is forgotten. */
    public void reset() {
        state.reseed();
    }

    public void stop() {
        proxy.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Points the JVM's HTTP and HTTPS traffic at this server's proxy (127.0.0.1 and localhost stay
     * direct) and makes the JVM trust the proxy's certificate: a default SSLContext and default
     * HttpsURLConnection socket factory that trust it, and javax.net.ssl.trustStore (read by
     * OkHttp's default trust manager) set to a trust store holding it.
     */
    public synchronized void installProxy() {
        String port = String.valueOf(proxy.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "localhost|127.0.0.1|127.*|[::1]");
        try {
            if (clientTls == null) {
                Certificate cert = keyStore.getCertificate("standin");
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, STORE_PASSWORD);
                trust.setCertificateEntry("standin", cert);
                trustFile = File.createTempFile("standin-trust", ".p12");
                trustFile.deleteOnExit();
                try (OutputStream out = new FileOutputStream(trustFile)) {
                    trust.store(out, STORE_PASSWORD);
                }
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trust);
                clientTls = SSLContext.getInstance("TLS");
                clientTls.init(null, tmf.getTrustManagers(), null);
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext.setDefault(clientTls);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("could not trust the stand-in certificate", e);
        }
    }

    /**
     * The proxy's server-side TLS, from the first provider that has one (under Robolectric that is
     * Conscrypt, which it installs first; with Conscrypt first the JDK's own TLS cannot start).
     */
    private static SSLContext serverTls(KeyStore ks) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                if (!e.getValue().isEmpty()) {
                    headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
                }
            }
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String host = Proxy.hostOf(headers.getOrDefault("host", "127.0.0.1"));
            Req req = new Req(state, ex.getRequestMethod().toUpperCase(Locale.ROOT), host,
                    ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(), headers, body);
            Res res = router.route(req);
            ex.getResponseHeaders().set("Content-Type", res.type);
            boolean head = "HEAD".equals(req.method);
            ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Runs the stand-in on its own (for trying it with curl): prints its addresses and waits. */
    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println("stand-in base URL: " + s.baseUrl());
        System.out.println("stand-in proxy:    127.0.0.1:" + s.proxyPort());
        Thread.currentThread().join();
    }
}
