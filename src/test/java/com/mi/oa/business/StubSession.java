package com.mi.oa.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mi.oa.lib.common.db.UserAuthService;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test helper: the stubs/server replacement on the port the app's setting (mioa.server) names, and
 * a user signed in on it as the login screens do it (SMS code, CAS login, host session), with the
 * session stored where LoginFragmentSecond.processMierLogin stores it.
 */
public final class StubSession {

    private static final String DEVICE = "robolectric-device";

    private StubSession() {
    }

    public static String base() {
        return System.getProperty("mioa.server");
    }

    /** Starts the server once per JVM (another test class may have started it already). */
    public static void startServer() throws IOException {
        try {
            stubs.server.Main.start(Integer.getInteger("stub.server.port"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class in this JVM
        }
    }

    private static com.sun.net.httpserver.HttpServer files;
    private static final java.util.Map<String, byte[]> FILES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Puts bytes on a plain file server on 127.0.0.1 (plugin packages, RN bundles, the pages that
     * QR codes of other systems point at) and returns their URL; null bytes take the path away.
     */
    public static synchronized String serve(String path, byte[] body) throws IOException {
        if (files == null) {
            files = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
            files.createContext("/", ex -> {
                byte[] b = FILES.get(ex.getRequestURI().getPath());
                ex.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
                if (b != null) {
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(b);
                    }
                }
                ex.close();
            });
            files.start();
        }
        if (body == null) {
            FILES.remove(path);
        } else {
            FILES.put(path, body);
        }
        return "http://127.0.0.1:" + files.getAddress().getPort() + path;
    }

    /** Signs in the account of that phone (+86...) and stores uid, auth, s and the AES key/iv. */
    public static JSONObject signIn(String phone, String username) throws Exception {
        startServer();
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new Tee(out, seen), true, "UTF-8"));
        try {
            assertEquals(0, post("/v2/api/app/sendMessage", "phone", phone, "device", DEVICE).getInt("status"));
        } finally {
            System.setOut(out);
        }
        Matcher sms = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d{6})")
                .matcher(seen.toString("UTF-8"));
        assertTrue(sms.find());
        String mark = post("/v2/api/app/verifyMessage", "phone", phone, "device", DEVICE, "sms_code", sms.group(1))
                .getJSONObject("data").getString("sms_mark");
        String password = Base64.getEncoder().encodeToString(new byte[128]);
        String st = post("/v2/api/app/login", "username", username, "password", password, "device", DEVICE,
                "app_id", "https://www.api.miren.mi.com", "sms_mark", mark).getJSONObject("data").getString("st");
        JSONObject data = post("/app/authenticate/authByCasToken", "st", st, "os_name", "android").getJSONObject("data");
        UserAuthService auth = UserAuthService.getInstance();
        auth.merge("login_mail", "true");
        auth.merge("login_uid", data.getString("uid"));
        auth.merge("login_auth", data.getString("auth"));
        auth.merge("login_s", data.getString("s"));
        auth.merge("login_name", data.getString("username"));
        auth.merge("real_name", data.getString("realname"));
        String s = data.getString("s");
        auth.merge("login_aes_key", s.substring(0, 16));
        auth.merge("login_aes_iv", s.substring(s.length() - 16));
        return data;
    }

    public static JSONObject post(String path, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The service runs in the foreground on a notification channel the app has created, as the system requires. */
    public static void assertInForeground(android.app.Service service) {
        String channel = org.robolectric.Shadows.shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(channel);
        assertNotNull(((android.app.NotificationManager) service.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** RFC 6238 TOTP (HMAC-SHA1, 30 s steps, 6 digits) of a Base32 secret at a time. */
    public static String totp(String base32, long millis) throws Exception {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        ByteArrayOutputStream key = new ByteArrayOutputStream();
        int buffer = 0, bits = 0;
        for (char ch : base32.toUpperCase().toCharArray()) {
            buffer = (buffer << 5) | alphabet.indexOf(ch);
            bits += 5;
            if (bits >= 8) {
                key.write(buffer >> (bits - 8));
                bits -= 8;
            }
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(key.toByteArray(), "HmacSHA1"));
        byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(millis / 30_000).array());
        int o = h[h.length - 1] & 0xf;
        int v = ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        return String.format("%06d", v % 1_000_000);
    }

    private static final class Tee extends OutputStream {
        private final OutputStream a, b;

        Tee(OutputStream a, OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int x) throws IOException {
            a.write(x);
            b.write(x);
        }

        @Override
        public void write(byte[] buf, int off, int len) throws IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
