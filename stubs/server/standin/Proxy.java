/**
 * Stand-in for the app's backend (test code, not app code): the HTTP proxy the JVM is pointed at
 * (StandInServer.installProxy) so that the fixed hosts the app's code names are answered here and
 * nothing goes to a real network. It takes plain absolute-form requests ("GET http://host/path")
 * and CONNECT tunnels, whose TLS it ends itself with the certificate in standin.p12 (SANs: the
 * https hosts of the code). Every request goes to the router, by host and path; a host the router
 * does not know gets a 404 (and a CONNECT to it is refused with 404).
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class Proxy {

    private final ServerSocket server;
    private final Router router;
    private final State st;
    private final SSLContext tls;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in proxy");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running = true;

    Proxy(Router router, State st, SSLContext tls) throws IOException {
        this.router = router;
        this.st = st;
        this.tls = tls;
        this.server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "stand-in proxy accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            socket.setSoTimeout(120_000);
            // The first request head is read from the bare stream, byte by byte, so that nothing
            // after it (a TLS ClientHello after CONNECT) is taken from the socket early.
            InputStream raw = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String line = readLine(raw);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] p = line.split(" ");
            if (p.length >= 2 && "CONNECT".equalsIgnoreCase(p[0])) {
                readHeaders(raw);
                String host = hostOf(p[1]);
                if (Router.isOwn(host) || !router.knowsHost(host)) {
                    out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket t = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, socket.getPort(), true);
                t.setUseClientMode(false);
                try (SSLSocket tunnel = t) {
                    tunnel.startHandshake();
                    requests(new BufferedInputStream(tunnel.getInputStream()), tunnel.getOutputStream(), host, null);
                }
            } else {
                requests(new BufferedInputStream(raw), out, null, line);
            }
        } catch (SocketException ignored) {
            // client went away
        } catch (IOException e) {
            if (running && Boolean.getBoolean("standin.log")) {
                System.out.println("[stand-in proxy] " + e);
            }
        }
    }

    /** Answers requests on one connection until it closes (keep-alive). */
    private void requests(InputStream in, OutputStream out, String tunnelHost, String first) throws IOException {
        String line = first != null ? first : readLine(in);
        while (line != null && !line.isEmpty()) {
            String[] p = line.split(" ");
            if (p.length < 2) {
                return;
            }
            String method = p[0].toUpperCase(Locale.ROOT);
            String target = p[1];
            Map<String, String> headers = readHeaders(in);
            if ("100-continue".equalsIgnoreCase(headers.getOrDefault("expect", ""))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            String host = tunnelHost;
            String pathAndQuery = target;
            int scheme = target.indexOf("://");
            if (scheme > 0) {
                String rest = target.substring(scheme + 3);
                int slash = rest.indexOf('/');
                String authority = slash < 0 ? rest : rest.substring(0, slash);
                pathAndQuery = slash < 0 ? "/" : rest.substring(slash);
                if (host == null) {
                    host = hostOf(authority);
                }
            }
            if (host == null) {
                host = hostOf(headers.getOrDefault("host", ""));
            }
            int q = pathAndQuery.indexOf('?');
            String path = pctDecode(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q));
            String query = q < 0 ? null : pathAndQuery.substring(q + 1);
            Res res = router.knowsHost(host)
                    ? router.route(new Req(st, method, host, path, query, headers, body))
                    : Res.notFound();
            write(out, res, "HEAD".equals(method));
            // The request line's version field is never read. So an HTTP/1.0 request without
            // Connection: close keeps the connection open here, unlike the HTTP/1.0 default of
            // closing after one answer.
            if ("close".equalsIgnoreCase(headers.getOrDefault("connection", ""))) {
                return;
            }
            line = readLine(in);
        }
    }

    static void write(OutputStream out, Res res, boolean head) throws IOException {
        // Only 200 and 404 get their standard reason phrase. Any other code goes out as, say, "500
        // Status", and HTTP clients still act on it by the number.
        String status = res.status == 200 ? "200 OK" : res.status == 404 ? "404 Not Found" : res.status + " Status";
        String h = "HTTP/1.1 " + status + "\r\nContent-Type: " + res.type + "\r\nContent-Length: " + res.body.length
                + "\r\nConnection: keep-alive\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.UTF_8));
        if (!head) {
            out.write(res.body);
        }
        out.flush();
    }

    static String hostOf(String authority) {
        String a = authority.trim();
        int at = a.lastIndexOf('@');
        if (at >= 0) {
            a = a.substring(at + 1);
        }
        int colon = a.lastIndexOf(':');
        if (colon > 0 && a.indexOf(']') < colon) {
            a = a.substring(0, colon);
        }
        return a.toLowerCase(Locale.ROOT);
    }

    static String pctDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                    // a lone '%'
                }
            }
            byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            b.write(bytes, 0, bytes.length);
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c < 0 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> h = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                h.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return h;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.getOrDefault("transfer-encoding", ""))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    String trailer;
                    while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                        // trailers are ignored
                    }
                    break;
                }
                b.write(readN(in, n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : readN(in, Integer.parseInt(len.trim()));
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return buf;
    }
}
