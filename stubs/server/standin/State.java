/**
 * Stand-in for the app's backend (test code, not app code): the server's data, in memory.
 * Seeded from the one data file beside it (seed.json): every top-level array is a table of
 * JSON records, every top-level object a singleton. Sessions (token -> user) and the SMS codes
 * the server "sent" live here too; tests read them through the public methods (lastSmsCode(),
 * smsCode(mobile), tokenFor(mobile), table(name)...).
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class State {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> singles = new LinkedHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile String lastSmsMobile = "";
    /** http://127.0.0.1:<port> */
    final String serverRoot;

    State(String serverRoot) {
        this.serverRoot = serverRoot;
        reseed();
    }

    /** Drops everything (records, sessions, SMS codes, uploads) and loads seed.json again. */
    public synchronized void reseed() {
        tables.clear();
        singles.clear();
        sessions.clear();
        smsCodes.clear();
        files.clear();
        lastSmsMobile = "";
        JsonObject seed = J.parse(expand(readSeed())).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                tables.put(e.getKey(), new ArrayList<>(J.objects(e.getValue())));
            } else if (e.getValue().isJsonObject()) {
                singles.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    private static String readSeed() {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("standin/seed.json is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Seed placeholders: ${server} = http://127.0.0.1:port, ${base} = the app's SERVER_URL,
     * ${today} / ${today-N} = dates (yyyy-MM-dd), ${ymd} / ${ymd-N} = dates (yyyyMMdd, the
     * newspaper's date form), ${now} = current time.
     */
    private String expand(String text) {
        String t = text.replace("${server}", serverRoot)
                .replace("${base}", serverRoot + "/qlwb/")
                .replace("${now}", now());
        Matcher m = Pattern.compile("\\$\\{(today|ymd)(?:-(\\d+))?\\}").matcher(t);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int back = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            String d = day(-back);
            m.appendReplacement(sb, "ymd".equals(m.group(1)) ? d.replace("-", "") : d);
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ------------------------------------------------------------------ tables

    /** The live list of a table (created empty when unknown). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A seeded singleton object (e.g. "appversion"), created empty when unknown. */
    public synchronized JsonObject single(String name) {
        return singles.computeIfAbsent(name, k -> new JsonObject());
    }

    public synchronized JsonObject find(String table, String key, String value) {
        for (JsonObject o : table(table)) {
            if (J.s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (J.s(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The next numeric id of a table (max + 1, at least 1). */
    public synchronized String nextId(String table, String idKey) {
        long max = 0;
        for (JsonObject o : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(J.s(o, idKey)));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not count
            }
        }
        return String.valueOf(max + 1);
    }

    /** Adds a record at the front (newest first), giving it the next id when idKey is set. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject rec) {
        if (idKey != null && J.s(rec, idKey).isEmpty()) {
            rec.addProperty(idKey, nextId(table, idKey));
        }
        table(table).add(0, rec);
        return rec;
    }

    public synchronized boolean remove(String table, JsonObject rec) {
        return table(table).remove(rec);
    }

    // ------------------------------------------------------------------ users and sessions

    public JsonObject userByMobile(String mobile) {
        return mobile == null || mobile.isEmpty() ? null : find("users", "mobile", mobile);
    }

    public JsonObject userById(String userid) {
        return find("users", "userid", userid);
    }

    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = sessions.get(token);
        return id == null ? null : userById(id);
    }

    /** A new session token for the user (what login answers). */
    public String issueToken(JsonObject user) {
        String token = "tk" + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(token, J.s(user, "userid"));
        return token;
    }

    /** For tests: a session token for the user with this mobile, as a login would give. */
    public String tokenFor(String mobile) {
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            throw new IllegalArgumentException("no user with mobile " + mobile);
        }
        return issueToken(u);
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    /** For tests: forget every session, so the next heartbeat answers 415 and calls answer 404. */
    public void dropSessions() {
        sessions.clear();
    }

    public boolean isSession(String token) {
        return token != null && sessions.containsKey(token);
    }

    // ------------------------------------------------------------------ SMS codes

    /** Makes and "sends" a 6-digit code to the mobile (kept until used). */
    public String sendSms(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsMobile = mobile;
        return code;
    }

    /** For tests: the last code sent to this mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** For tests: the last code sent to any mobile, or null. */
    public String lastSmsCode() {
        return lastSmsMobile.isEmpty() ? null : smsCodes.get(lastSmsMobile);
    }

    public String lastSmsMobile() {
        return lastSmsMobile;
    }

    /** True (and the code is used up) when code is the one sent to mobile. */
    boolean useSms(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent != null && !code.isEmpty() && sent.equals(code)) {
            smsCodes.remove(mobile);
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ files

    /** Stores an uploaded or posted file under its object name. */
    public void putFile(String name, byte[] data) {
        files.put(name, data);
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    /** The URL the server serves a stored file under. */
    String fileUrl(String name) {
        return serverRoot + "/files/" + name;
    }

    // ------------------------------------------------------------------ credits and time

    /** Adds credits to the user; returns the awarded number as the app's "credits" text. */
    synchronized String award(JsonObject user, int credits) {
        if (user != null && credits > 0) {
            J.inc(user, "credits", credits);
        }
        return String.valueOf(user == null ? 0 : credits);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The app's relative time text of a "yyyy-MM-dd HH:mm:ss" time ("刚刚", "5分钟前", "3小时前", "05-20"). */
    static String timestr(String time) {
        if (time == null || time.isEmpty()) {
            return "";
        }
        try {
            Date t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            long secs = (System.currentTimeMillis() - t.getTime()) / 1000;
            if (secs < 60) {
                return "刚刚";
            }
            if (secs < 3600) {
                return secs / 60 + "分钟前";
            }
            if (secs < 86400) {
                return secs / 3600 + "小时前";
            }
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(t);
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    /** A "yyyy-MM-dd HH:mm:ss" time as epoch milliseconds (the form TimeUtils.getPassedTime reads). */
    static String millis(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime());
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    static String today() {
        return day(0);
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }
}
