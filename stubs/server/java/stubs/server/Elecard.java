// Stand-in for the access-card server behind the company server's proxy (/api/xiaomi/proxy/common and /api/xiaomi/proxy/api/electron/*): each user's cards per device (phone, band, watch) and their states, kept in memory.
package stubs.server;

import static stubs.server.Main.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers in the company server's envelope (Corp: code 0 is success). The card code calls with the
 * host account of the signed-in user: uid, and the card token uid + "__" + auth + "_" + device id
 * (ElecardMainActivity), whose auth must be a live host session of that uid.
 */
public class Elecard {

    /**
     * One card slot: electronType M (phone), B (band) or W (watch); type is its state as the card
     * page reads it: 0 can be opened, 2 opened (can be deleted), 6 opened on another phone.
     */
    static class Card {
        final int id;
        final String electronType, electronDeviceId, electronModel;
        volatile String type;

        Card(int id, String electronType, String electronDeviceId, String electronModel, String type) {
            this.id = id;
            this.electronType = electronType;
            this.electronDeviceId = electronDeviceId;
            this.electronModel = electronModel;
            this.type = type;
        }

        Map<String, Object> json() {
            return obj("id", id, "electronType", electronType, "electronDeviceId", electronDeviceId,
                    "electronModel", electronModel, "type", type);
        }
    }

    static final AtomicInteger IDS = new AtomicInteger(500);
    /** Per user (uid): the cards, by device id. */
    static final Map<String, Map<String, Card>> CARDS = new ConcurrentHashMap<>();

    static {
        // The wearables bound to an account (the wearable app reports them): zhangsan's band carries a card, his watch none.
        Map<String, Card> zhangsan = new LinkedHashMap<>();
        zhangsan.put("band-zs-01", new Card(IDS.incrementAndGet(), "B", "band-zs-01", "Band 7 NFC", "2"));
        zhangsan.put("watch-zs-01", new Card(IDS.incrementAndGet(), "W", "watch-zs-01", "Watch S1", "0"));
        CARDS.put("10001", zhangsan);
    }

    static void register(Map<String, Main.Handler> routes) {
        routes.put("/api/xiaomi/proxy/common", Elecard::common);
        routes.put("/api/xiaomi/proxy/api/electron/statusOpeCardNew", Elecard::status);
        routes.put("/api/xiaomi/proxy/api/electron/modifyStatusCard", Elecard::modify);
    }

    static People.User user(String uid, String auth) {
        for (Host.Session s : Host.SESSIONS.values()) {
            if (s.user.uid().equals(uid) && (auth == null || s.auth.equals(auth))) return s.user;
        }
        return null;
    }

    /** The user and device of a card token uid__auth_device, or null. */
    static String[] token(String token) {
        int sep = token.indexOf("__"), dev = token.indexOf('_', sep + 2);
        if (sep <= 0 || dev < 0) return null;
        String uid = token.substring(0, sep), device = token.substring(dev + 1).replaceFirst("_v3$", "");
        return user(uid, token.substring(sep + 2, dev)) == null ? null : new String[]{uid, device};
    }

    static Map<String, Card> cards(String uid) {
        return CARDS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** {protocol: {domain: card, route}, body, header}: the card server's routes. */
    static Object common(Main.Req req) {
        Object protocol = Json.parse(req.p("protocol").isEmpty() ? "{}" : req.p("protocol"));
        Object parsed = Json.parse(req.p("body").isEmpty() ? "{}" : req.p("body"));
        if (!(protocol instanceof Map) || !(parsed instanceof Map) || !"card".equals(((Map<?, ?>) protocol).get("domain"))) {
            return Corp.fail(Corp.CODE_FAIL, "请求格式错误");
        }
        Map<?, ?> body = (Map<?, ?>) parsed;
        String uid = String.valueOf(body.get("uid")), device = String.valueOf(body.get("electronDeviceId"));
        People.User user = user(uid, null);
        if (user == null) return Corp.fail(Corp.CODE_FAIL, "用户未登录");
        switch (String.valueOf(((Map<?, ?>) protocol).get("route"))) {
            case "/api/electron/find/list":
                return Corp.ok(list(user, device));
            case "/api/electron/destroyElectronCard":
                return destroy(uid, String.valueOf(body.get("id")));
            case "/api/electron/deleteAllEcardForce":
                synchronized (cards(uid)) {
                    for (Card c : cards(uid).values()) c.type = "0";
                }
                return Corp.ok(obj("result", true));
            default:
                return Corp.fail(Corp.CODE_FAIL, "未知的接口");
        }
    }

    /** find/list: may the user have a card (employees only), and the card of each device: this phone first. */
    static Map<String, Object> list(People.User user, String device) {
        if (!user.employee()) return obj("newOrOld", true, "isCanOpenCard", false, "electronicCardStatusVoList", new ArrayList<>());
        List<Object> list = new ArrayList<>();
        Map<String, Card> cards = cards(user.uid());
        synchronized (cards) {
            if (!device.isEmpty() && !device.equals("null") && !cards.containsKey(device)) {
                // A card opened on another phone of the user shows as "opened elsewhere" (6) on this one.
                boolean elsewhere = false;
                for (Card c : cards.values()) elsewhere |= c.electronType.equals("M") && c.type.equals("2");
                cards.put(device, new Card(IDS.incrementAndGet(), "M", device, "phone", elsewhere ? "6" : "0"));
            }
            Card phone = cards.get(device);
            if (phone != null) list.add(phone.json());
            for (Card c : cards.values()) if (!c.electronType.equals("M")) list.add(c.json());
        }
        return obj("newOrOld", true, "isCanOpenCard", true, "electronicCardStatusVoList", list);
    }

    static Card phoneCard(String[] t) {
        return t == null ? null : cards(t[0]).get(t[1]);
    }

    /** statusOpeCardNew(token): the phone card's state. */
    static Object status(Main.Req req) {
        Card c = phoneCard(token(req.p("token")));
        return c == null ? Corp.fail(Corp.CODE_FAIL, "卡片不存在") : Corp.ok(c.type);
    }

    /** modifyStatusCard(token, status): the wallet reports the phone card's new state. */
    static Object modify(Main.Req req) {
        Card c = phoneCard(token(req.p("token")));
        if (c == null) return Corp.fail(Corp.CODE_FAIL, "卡片不存在");
        if (!req.p("status").matches("[0-6]")) return Corp.fail(Corp.CODE_FAIL, "状态无效");
        c.type = req.p("status");
        return Corp.ok(c.type);
    }

    /** destroyElectronCard(id): the phone card opened on another phone of the user is withdrawn, so this one (id) can be opened. */
    static Object destroy(String uid, String id) {
        Map<String, Card> cards = cards(uid);
        synchronized (cards) {
            Card mine = null;
            for (Card c : cards.values()) if (String.valueOf(c.id).equals(id) && c.electronType.equals("M")) mine = c;
            if (mine == null || !mine.type.equals("6")) return Corp.fail(Corp.CODE_FAIL, "卡片不存在");
            for (Card other : cards.values()) if (other.electronType.equals("M") && other.type.equals("2")) other.type = "0";
            mine.type = "0";
        }
        return Corp.ok(obj("result", true));
    }
}
