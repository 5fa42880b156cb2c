/**
 * Stand-in for the app's backend (test code, not app code): the image and video host. A stored
 * upload is served by its object name (under /files/ and under every CDN prefix); any other
 * picture path gets a small solid-colour PNG whose colour follows from the path (so the same
 * URL always gives the same picture). The app's URL habits are tolerated: a trailing image-style
 * suffix ("a.jpg-newslistbig6") is stripped, queries (size parameters, "?vframe/...") are
 * ignored, and "?avinfo" answers the video metadata the list reads.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    private final State st;

    Media(State st) {
        this.st = st;
    }

    Res serve(Req r) throws IOException {
        String query = r.query == null ? "" : r.query;
        if (query.startsWith("avinfo")) {
            return Res.json(J.obj("streams", J.arr(java.util.Collections.singletonList(J.obj("duration", "12.3")))));
        }
        String name = objectName(r.name);
        if (name.isEmpty()) {
            return Res.notFound();
        }
        byte[] stored = st.file(name);
        boolean frame = query.startsWith("vframe");
        if (stored != null && !frame) {
            return new Res(200, typeOf(name), stored);
        }
        String lower = name.toLowerCase(Locale.ROOT);
        if (!frame && (lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".flv") || lower.endsWith(".m3u8"))) {
            return new Res(200, "video/mp4", videoStub());
        }
        return new Res(200, "image/png", png(r.host + "/" + name));
    }

    /** The object name of a path segment, without an image-style suffix ("-newslistbig6"). */
    static String objectName(String segment) {
        return segment.replaceFirst("^(.+\\.[A-Za-z0-9]{2,4})-[A-Za-z0-9_]+$", "$1");
    }

    static String typeOf(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** The first box of an MP4 file: enough for a player stand-in that only takes the URL. */
    private static byte[] videoStub() {
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }

    /** A 96x64 solid-colour PNG; the colour is a function of the key. */
    static byte[] png(String key) {
        int h = key.hashCode();
        int red = 64 + ((h >>> 16) & 0x7f);
        int green = 64 + ((h >>> 8) & 0x7f);
        int blue = 64 + (h & 0x7f);
        int w = 96;
        int ht = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < ht; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(red);
                    raw.write(green);
                    raw.write(blue);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!d.finished()) {
                z.write(buf, 0, d.deflate(buf));
            }
            d.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream ih = new DataOutputStream(ihdr);
            ih.writeInt(w);
            ih.writeInt(ht);
            ih.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
