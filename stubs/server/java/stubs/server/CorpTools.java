// Stand-in for the bundled client's company server, its tools, portal and push part: the toolbox (labs) and banners, the client's release and its package, the screen-cast account, rooms and receivers, multipart uploads (feedback), and the push channel /api/ws/socket (WebSocket, on the server's own port), kept in memory.
package stubs.server;

import static stubs.server.Main.obj;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The toolbox lists the company's tools by their client routes; the Wi-Fi and wired ones stay behind
 * the client's expired licences. One client release newer than 1.0 is published; its package is
 * served at {@link #PACKAGE_PATH}. Cast receivers are known by serial number and bound to one room.
 * The push channel takes the signed-in client's session cookie; each frame it sends waits for the
 * client's message_received, which is kept in {@link #ACKS}. The company's code {@link #SPA_CODE}
 * puts the server behind the SPA knock: UDP on the server's port, each packet a version byte (1), a
 * type byte (1 detect, 2 auth) and the protobuf message sealed by the client's Wireguard.spaEncode
 * (AES-GCM under the SHA-256 of the key, the 12-byte nonce first): a detect, sealed with the company
 * code, is answered with the knock's algorithm and secret; an auth, sealed with that secret, must
 * carry the company's knock code (printed on stdout) and a timestamp within a minute. Knocks that
 * pass are kept in {@link #KNOCKS}.
 */
public class CorpTools {

    // The company's tools in the client's toolbox: id, title, client route.
    static final String[][] LABS = {
            {"1", "安全检测", "corplink://security_check"}, {"2", "网络诊断", "corplink://network_diagnose"},
            {"3", "无线投屏", "corplink://cast_screen"}, {"4", "报警电话", "corplink://alarm_number"},
            {"5", "电子工卡", "corplink://elecard"}, {"6", "问题反馈", "corplink://feedback"},
            {"7", "员工 Wi-Fi", "corplink://employee_wifi"}, {"8", "访客 Wi-Fi", "corplink://guest_wifi"},
            {"9", "有线网络", "corplink://wired"},
    };
    // The home banners: id, link.
    static final String[][] BANNERS = {{"1", "https://it.company.example"}, {"2", "corplink://network_diagnose"}};

    /** The published client release: version, notes; its package is built once from them. */
    static final String RELEASE_VERSION = "1.1.0";
    static final String RELEASE_INFO = "1. 修复已知问题\n2. 提升连接稳定性";
    static final String PACKAGE_PATH = "/api/client/package";
    static byte[] releasePackage;

    /** The company's cast account (issued once) and its receivers: serial number -> name, mac, cast code (shown on the receiver's screen), room id. */
    static final String CAST_ACCESS_ID = "cast-" + Main.token(4);
    static final String CAST_ACCESS_KEY = Main.token(16);
    static final Map<String, Map<String, Object>> RECEIVERS = new ConcurrentHashMap<>();
    /** Where the receivers take mirrors (Main.start), and the mirrors started there. */
    static int mirrorPort;
    static final List<Map<String, Object>> MIRRORS = new CopyOnWriteArrayList<>();
    // Buildings and their rooms: id, name, parent id.
    static final String[][] ROOMS = {{"b1", "一号楼", "0"}, {"r101", "101 会议室", "b1"}, {"r102", "102 会议室", "b1"},
            {"b2", "二号楼", "0"}, {"r201", "201 会议室", "b2"}};

    /** Open push channels by uid, and the frames acknowledged: uid, id, action, time. */
    static final Map<String, List<Channel>> CHANNELS = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> ACKS = new CopyOnWriteArrayList<>();
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-timer");
        t.setDaemon(true);
        return t;
    });

    /** The company code whose activation turns the SPA knock on, the knock's secret and the company's knock code. */
    static final String SPA_CODE = "stand-in-spa";
    static final String SPA_SECRET = Main.token(16);
    static final String SPA_AUTH_CODE = String.format("%08d", Main.randomInt(100_000_000));
    static final int SPA_CODE_WRONG = 10110701, SPA_EXPIRED = 10110702;
    /** Knocks that passed: user_id, device_id, time. */
    static final List<Map<String, Object>> KNOCKS = new CopyOnWriteArrayList<>();

    static {
        RECEIVERS.put("BDC-0001", obj("name", "会议室大屏 A", "mac", "02:00:00:00:00:01", "code", String.format("%06d", Main.randomInt(1_000_000)), "room", null));
        RECEIVERS.put("BDC-0002", obj("name", "会议室大屏 B", "mac", "02:00:00:00:00:02", "code", String.format("%06d", Main.randomInt(1_000_000)), "room", null));
        RECEIVERS.forEach((sn, d) -> System.out.println("Cast code of " + sn + ": " + d.get("code")));
    }

    static void register(Map<String, Main.Handler> routes) {
        routes.put(PACKAGE_PATH, r -> releasePackage());
        routes.put("/api/emgr/byte_cast/pin", CorpTools::castPin);
    }

    // ---- toolbox and banners ----

    static Object labs(Main.Req req, People.User u) {
        List<Object> out = new ArrayList<>();
        for (String[] l : LABS) {
            out.add(obj("id", l[0], "title", l[1], "name", l[1], "link", l[2], "icon", "", "pin", false,
                    "priority", Integer.parseInt(l[0]), "type", 0, "kind", "lab"));
        }
        return Corp.ok(out);
    }

    static Object banners(Main.Req req, People.User u) {
        List<Object> items = new ArrayList<>();
        for (String[] b : BANNERS) items.add(obj("id", b[0], "image", "", "link", b[1]));
        return Corp.ok(obj("banner_id", "home", "interval", 5, "items", items, "count", items.size()));
    }

    // ---- client release ----

    /** The update part of the client's setting: the release when it is newer than the client's version (User-Agent CorpLink/x.y). */
    static Map<String, Object> update(Main.Req req) {
        String ua = String.valueOf(Main.USER_AGENT.get());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("CorpLink/([0-9.]+)").matcher(ua);
        boolean newer = m.find() && compareVersions(RELEASE_VERSION, m.group(1)) > 0;
        if (!newer) {
            return obj("update", false, "version_str", "", "info", "", "url", "", "md5", "", "strong", false, "must_upgrade", false);
        }
        return obj("update", true, "version_str", RELEASE_VERSION, "info", RELEASE_INFO,
                "url", "http://" + req.host() + PACKAGE_PATH + "?version=" + RELEASE_VERSION,
                "md5", md5Hex(releasePackage()),
                "strong", false, "must_upgrade", false);
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Main.num(x[i], 0) : 0, i < y.length ? Main.num(y[i], 0) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    /** The release's package: a zip that names the release (the build itself is not rebuilt here). */
    static synchronized byte[] releasePackage() {
        if (releasePackage == null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("release.txt"));
                zip.write(("CorpLink " + RELEASE_VERSION + "\n" + RELEASE_INFO + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            releasePackage = bytes.toByteArray();
        }
        return releasePackage;
    }

    // ---- screen cast ----

    static Object castSetting(Main.Req req, People.User u) {
        return Corp.ok(obj("access_id", CAST_ACCESS_ID, "access_key", CAST_ACCESS_KEY));
    }

    /** The company's buildings and rooms as a tree, each with the count of receivers bound to it. */
    static Object castRooms(Main.Req req, People.User u) {
        return Corp.ok(room("0", Corp.COMPANY_NAME, "", "company"));
    }

    static Map<String, Object> room(String id, String name, String pid, String type) {
        List<Object> next = new ArrayList<>();
        int devices = 0;
        for (String[] r : ROOMS) {
            if (!r[2].equals(id)) continue;
            Map<String, Object> child = room(r[0], r[1], id, r[2].equals("0") ? "building" : "room");
            devices += (Integer) child.get("deviceQuantity");
            next.add(child);
        }
        for (Map<String, Object> d : RECEIVERS.values()) if (id.equals(d.get("room"))) devices++;
        return obj("id", id, "name", name, "description", "", "pid", pid, "type", type, "deviceQuantity", devices, "next", next);
    }

    /** The cast SDK's lookup of a cast code (code, access_id, access_key): the receiver that shows it. */
    static Object castPin(Main.Req req) {
        if (!CAST_ACCESS_ID.equals(req.p("access_id")) || !CAST_ACCESS_KEY.equals(req.p("access_key"))) {
            return Corp.fail(Corp.CODE_LOGGED_OUT, "投屏账号无效");
        }
        for (Map.Entry<String, Map<String, Object>> d : RECEIVERS.entrySet()) {
            if (!d.getValue().get("code").equals(req.p("code"))) continue;
            return Corp.ok(obj("name", d.getValue().get("name"), "ip", req.host().replaceAll(":\\d+$", ""), "port_mirror", mirrorPort,
                    "fps", 30, "connect_id", d.getKey(), "protocols", "ByteLink"));
        }
        return Corp.fail(40006, "未找到投屏设备");
    }

    /** The receivers' mirror port: each source that connects there starts a mirror, kept in {@link #MIRRORS} (from, time). */
    static void mirror(ServerSocket listener) {
        mirrorPort = listener.getLocalPort();
        Thread t = new Thread(() -> {
            while (true) {
                try (Socket s = listener.accept()) {
                    MIRRORS.add(obj("from", s.getRemoteSocketAddress().toString(), "time", Main.now()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server-mirror");
        t.setDaemon(true);
        t.start();
    }

    /** room_id, device_sn, device_mac, device_name: a known receiver is bound to a room. */
    static Object castBind(Main.Req req, People.User u) {
        Map<String, Object> device = RECEIVERS.get(req.p("device_sn"));
        if (device == null) return Corp.fail(Corp.CODE_FAIL, "未找到投屏设备");
        boolean isRoom = false;
        for (String[] r : ROOMS) if (r[0].equals(req.p("room_id")) && !r[2].equals("0")) isRoom = true;
        if (!isRoom) return Corp.fail(Corp.CODE_FAIL, "请选择会议室");
        device.put("room", req.p("room_id"));
        if (!req.p("device_name").isEmpty()) device.put("name", req.p("device_name"));
        Corp.REPORTS.add(obj("kind", "cast_bind", "uid", u.uid(), "params", req.params(), "time", Main.now()));
        return Corp.ok(obj("result", "success"));
    }

    // ---- multipart bodies ----

    /** The parts of a multipart/form-data body: text parts as their text, file parts as their bytes in Base64. */
    static void parseMultipart(String type, byte[] body, Map<String, String> into) {
        int at = type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            into.put(name.group(1), head.contains("filename=") ? Base64.getEncoder().encodeToString(bytes)
                    : new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- push channel ----

    /** One open WebSocket of a signed-in client. */
    static final class Channel {
        final String uid;
        final OutputStream out;

        Channel(String uid, OutputStream out) {
            this.uid = uid;
            this.out = out;
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) out.write(i > 3 ? 0 : (payload.length >>> (8 * i)) & 0xff);
            }
            out.write(payload);
            out.flush();
        }
    }

    /** Sends a frame {id, action, data} to each open channel of the user; returns the frame id (null when none is open). */
    static String push(String username, String action, Object data) {
        People.User u = People.byUsername(username);
        List<Channel> open = u == null ? null : CHANNELS.get(u.uid());
        if (open == null || open.isEmpty()) return null;
        String id = Main.token(8);
        byte[] frame = Main.json(obj("id", id, "action", action, "data", Main.json(data))).getBytes(StandardCharsets.UTF_8);
        for (Channel c : open) {
            try {
                c.send(0x1, frame);
            } catch (IOException e) {
                open.remove(c);
            }
        }
        return id;
    }

    /** A push-MFA request goes to the user's phone; when it expires unanswered it is taken back (revoke_push_mfa). */
    static void pushMfa(String username, Map<String, Object> info) {
        push(username, "push_mfa", info);
        String id = (String) info.get("message_id");
        long wait = ((Number) info.get("expired_at")).longValue() * 1000 - Main.now();
        TIMER.schedule(() -> {
            if (Corp.PUSHES.remove(id) != null) push(username, "revoke_push_mfa", obj("message_id", id));
        }, Math.max(0, wait), TimeUnit.MILLISECONDS);
    }

    /**
     * The server's port: requests for the push channel are answered here, all others go on to the
     * HTTP server on httpPort.
     */
    static void front(ServerSocket front, int httpPort) {
        Thread t = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket s = front.accept();
                    Thread c = new Thread(() -> serveFront(s, httpPort), "stub-server-front");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server-accept");
        t.setDaemon(true);
        t.start();
    }

    static void serveFront(Socket s, int httpPort) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            in.mark(16384);
            String head = readHead(in);
            if (head.startsWith("GET /api/ws/socket")) {
                webSocket(s, in, head);
                return;
            }
            in.reset();
            Socket http = new Socket("127.0.0.1", httpPort);
            Thread back = new Thread(() -> copy(safeIn(http), safeOut(s), s, http), "stub-server-pipe");
            back.setDaemon(true);
            back.start();
            copy(in, http.getOutputStream(), s, http);
        } catch (IOException e) {
            close(s, null);
        }
    }

    static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b, matched = 0;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.ISO_8859_1);
    }

    static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) return line.substring(colon + 1).trim();
        }
        return "";
    }

    /** The push channel: the upgrade (session cookie required), then frames; pings are answered, acks kept. */
    static void webSocket(Socket s, InputStream in, String head) throws IOException {
        OutputStream out = s.getOutputStream();
        Corp.Session session = null;
        for (String pair : header(head, "Cookie").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(Corp.SESSION)) session = Corp.SESSIONS.get(pair.substring(eq + 1).trim());
        }
        if (session == null || !"ok".equals(session.stage)) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            close(s, null);
            return;
        }
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                    (header(head, "Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        String uid = session.user.uid();
        Channel channel = new Channel(uid, out);
        CHANNELS.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(channel);
        System.out.println("WS open /api/ws/socket " + uid);
        try {
            while (true) {
                int b0 = in.read(), b1 = in.read();
                if (b0 < 0 || b1 < 0) break;
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) for (int i = 0, n = 8; i < n; i++) len = i == 0 ? in.read() : (len << 8) | in.read();
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) len);
                if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 0x8) {
                    channel.send(0x8, payload);
                    break;
                } else if (opcode == 0x9) {
                    channel.send(0xA, payload);
                } else if (opcode == 0x1) {
                    Object msg = Json.parse(new String(payload, StandardCharsets.UTF_8));
                    if (msg instanceof Map && "message_received".equals(((Map<?, ?>) msg).get("action"))) {
                        ACKS.add(obj("uid", uid, "id", ((Map<?, ?>) msg).get("id"), "time", Main.now()));
                    }
                }
            }
        } finally {
            CHANNELS.getOrDefault(uid, new ArrayList<>()).remove(channel);
            close(s, null);
        }
    }

    // ---- SPA knock ----

    /** Answers knocks on UDP 127.0.0.1:port. */
    static void knock(int port) {
        java.net.DatagramSocket udp;
        try {
            udp = new java.net.DatagramSocket(port, java.net.InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            System.out.println("SPA knock not served: " + e);
            return;
        }
        System.out.println("SPA knock code of " + SPA_CODE + ": " + SPA_AUTH_CODE);
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (true) {
                try {
                    java.net.DatagramPacket p = new java.net.DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    byte[] answer = knockAnswer(java.util.Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));
                    if (answer != null) udp.send(new java.net.DatagramPacket(answer, answer.length, p.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "stub-server-knock");
        t.setDaemon(true);
        t.start();
    }

    /** The answer to one knock packet (null when it is no knock). */
    static byte[] knockAnswer(byte[] packet) {
        if (packet.length <= 2 || packet[0] != 1 || (packet[1] != 1 && packet[1] != 2)) return null;
        boolean detect = packet[1] == 1;
        String key = detect ? SPA_CODE : SPA_SECRET;
        Map<Integer, Object> body;
        try {
            body = protoRead(unseal(key, java.util.Arrays.copyOfRange(packet, 2, packet.length)));
        } catch (java.security.GeneralSecurityException | RuntimeException e) {
            return null;
        }
        long timestamp = body.get(4) instanceof Long ? (Long) body.get(4) : 0;
        byte[] response;
        if (Math.abs(Main.now() / 1000 - timestamp) > 60) {
            response = protoResponse(SPA_EXPIRED, null, "敲门请求已过期，请校准时间");
        } else if (detect) {
            byte[] alg = protoWrite(1, "aes", 2, SPA_SECRET);
            response = protoResponse(0, protoWrite(1, "udp", 2, true, 3, alg), "");
        } else if (!SPA_AUTH_CODE.equals(body.get(1) instanceof byte[] ? new String((byte[]) body.get(1), StandardCharsets.UTF_8) : "")) {
            response = protoResponse(SPA_CODE_WRONG, null, "授权码错误");
        } else {
            KNOCKS.add(obj("user_id", body.getOrDefault(2, 0L), "device_id",
                    new String((byte[]) body.getOrDefault(3, new byte[0]), StandardCharsets.UTF_8), "time", Main.now()));
            response = protoResponse(0, null, "");
        }
        try {
            byte[] sealed = seal(key, response);
            byte[] out = new byte[sealed.length + 2];
            out[0] = 1;
            out[1] = packet[1];
            System.arraycopy(sealed, 0, out, 2, sealed.length);
            return out;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] protoResponse(int code, byte[] data, String message) {
        return data == null ? protoWrite(1, (long) code, 3, message) : protoWrite(1, (long) code, 2, data, 3, message);
    }

    static javax.crypto.spec.SecretKeySpec spaKey(String key) throws java.security.GeneralSecurityException {
        return new javax.crypto.spec.SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    static byte[] unseal(String key, byte[] sealed) throws java.security.GeneralSecurityException {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
        c.init(javax.crypto.Cipher.DECRYPT_MODE, spaKey(key), new javax.crypto.spec.GCMParameterSpec(128, sealed, 0, 12));
        return c.doFinal(sealed, 12, sealed.length - 12);
    }

    static byte[] seal(String key, byte[] plain) throws java.security.GeneralSecurityException {
        byte[] nonce = new byte[12];
        new java.security.SecureRandom().nextBytes(nonce);
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
        c.init(javax.crypto.Cipher.ENCRYPT_MODE, spaKey(key), new javax.crypto.spec.GCMParameterSpec(128, nonce));
        byte[] body = c.doFinal(plain);
        byte[] out = new byte[12 + body.length];
        System.arraycopy(nonce, 0, out, 0, 12);
        System.arraycopy(body, 0, out, 12, body.length);
        return out;
    }

    /** Protobuf fields of a message: varints as Long, length-delimited ones as bytes. */
    static Map<Integer, Object> protoRead(byte[] b) {
        Map<Integer, Object> out = new java.util.HashMap<>();
        int[] at = {0};
        while (at[0] < b.length) {
            long tag = varint(b, at);
            int field = (int) (tag >>> 3);
            switch ((int) (tag & 7)) {
                case 0: out.put(field, varint(b, at)); break;
                case 2: {
                    int len = (int) varint(b, at);
                    out.put(field, java.util.Arrays.copyOfRange(b, at[0], at[0] + len));
                    at[0] += len;
                    break;
                }
                default: throw new IllegalArgumentException("wire type " + (tag & 7));
            }
        }
        return out;
    }

    static long varint(byte[] b, int[] at) {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            int x = b[at[0]++] & 0xff;
            v |= (long) (x & 0x7f) << shift;
            if (x < 0x80) return v;
        }
    }

    /** A protobuf message of alternating field numbers and values (Long or Boolean as varint, String or bytes length-delimited). */
    static byte[] protoWrite(Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            int field = (Integer) fields[i];
            Object v = fields[i + 1];
            if (v instanceof Long || v instanceof Boolean) {
                long n = v instanceof Boolean ? ((Boolean) v ? 1 : 0) : (Long) v;
                if (n == 0) continue;
                writeVarint(out, (long) field << 3);
                writeVarint(out, n);
            } else {
                byte[] bytes = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8) : (byte[]) v;
                if (bytes.length == 0) continue;
                writeVarint(out, ((long) field << 3) | 2);
                writeVarint(out, bytes.length);
                out.writeBytes(bytes);
            }
        }
        return out.toByteArray();
    }

    static void writeVarint(ByteArrayOutputStream out, long v) {
        while ((v & ~0x7fL) != 0) {
            out.write((int) ((v & 0x7f) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    static void copy(InputStream in, OutputStream out, Socket a, Socket b) {
        try {
            in.transferTo(out);
        } catch (IOException ignored) {
            // the other side went away
        } finally {
            close(a, b);
        }
    }

    static InputStream safeIn(Socket s) {
        try {
            return s.getInputStream();
        } catch (IOException e) {
            return InputStream.nullInputStream();
        }
    }

    static OutputStream safeOut(Socket s) {
        try {
            return s.getOutputStream();
        } catch (IOException e) {
            return OutputStream.nullOutputStream();
        }
    }

    static void close(Socket a, Socket b) {
        for (Socket s : new Socket[]{a, b}) {
            try {
                if (s != null) s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
