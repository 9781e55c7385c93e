// Stand-in for the host's /bridge/transfer services (dispatched by api_code): OTP key and time, directory search and contact card, QR login approvals, and the interactive feed, kept in memory.
package stubs.server;

import static stubs.server.Main.fail;
import static stubs.server.Main.obj;
import static stubs.server.Main.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every call is a form POST with api_code. Volley callers send uid and auth of their session; a
 * call without them gets code 401 (not signed in), one with a dead session 10001. The request
 * sign comes from the app's native library, whose algorithm is not in the code, so it is not
 * checked here.
 */
public class Bridge {

    static final String SITE = "https://cas.dalnevel.cn";
    /** kind, scan code, confirm code, and the page the web login is confirmed on (ScanResultFragment picks the confirm code from it). */
    static final String[][] QR_KINDS = {
            {"cas", "family_dynamic_token.cas.img", "family_dynamic_token.cas.auth", SITE + "/CAS/Auth"},
            {"owa", "family_dynamic_token.owa.qrcodeimg", "family_dynamic_token.owa.qrcodeauth", SITE + "/OWA/QrCode"},
            {"relay", "family_dynamic_token.r.qi", "family_dynamic_token.r.q", SITE + "/R/Q"},
            {"zhunru", "family_dynamic_token.zhunru.qrcodeimg", "family_dynamic_token.zhunru.qrauth", SITE + "/zhunru/Qr"},
            {"sso", "family_scan_sso.api.vertifyimgqr", "family_scan_sso.api.vertifyphoneqr", SITE + "/API/Vertify"},
            {"pc", "pc_qr.qrcode.x5.authqrcodeimg", "pc_qr.qrcode.x5.authqrcode", "pclogin://"}};

    static final Map<String, Host.UserHandler> CODES = new HashMap<>();

    static {
        CODES.put("family_dynamic_token.rs.x5.otp.time", (r, u) -> ok(String.valueOf(Main.now())));
        CODES.put("family_dynamic_token.rs.x5.otp.key", Bridge::otpKey);
        CODES.put("family_common_info.app.family.address.search", Bridge::search);
        CODES.put("family_common_info.app.family.address.search.page", Bridge::search);
        CODES.put("family_common_info.app.family.address.search.showphone", Bridge::showPhone);
        CODES.put("family_address_book.app.family.getuserbyusername", Bridge::employeeInfo);
        CODES.put("family_common_info.app.family.user.info", Bridge::userInfo);
        for (String[] k : QR_KINDS) {
            CODES.put(k[1], Bridge::qrImage);
            CODES.put(k[2], Bridge::qrAuth);
        }
        CODES.put("family_scan_sso.v2.api.cancelqr", Bridge::qrCancel);
        CODES.put("pc_qr.qrcode.x5.cancleqrcode", Bridge::qrCancel);
        // Nothing is published on these channels here: no boot ad, no activities or news.
        CODES.put("app_bootstrap_ad.api.ad.set.app.gethomebanner", (r, u) -> ok(null));
        CODES.put("family_activity.app.family.home.getactivityandnews",
                (r, u) -> ok(obj("news", Collections.emptyList(), "activity", Collections.emptyList())));
        // MiLink (the PC message channel) is not rebuilt: users get an id, and no message waits offline.
        CODES.put("pc.v1.message.user.getmilinkuid", (r, u) -> u.username.equals(r.p("username"))
                ? ok(obj("milinkUid", "ml" + u.uid)) : fail(0, "账号不一致"));
        CODES.put("pc.v1.message.history.getofflinemessage", (r, u) -> ok(obj("count", 0, "messages", Collections.emptyList())));
        CODES.put("pc.v1.message.push.msgreceived", (r, u) -> ok(null));
        String feed = "family_interactive.app.family.";
        CODES.put(feed + "community.list", Bridge::feedList);
        CODES.put(feed + "community.save", Bridge::feedSave);
        CODES.put(feed + "community.detail", Bridge::feedDetail);
        CODES.put(feed + "community.delete", Bridge::feedDelete);
        CODES.put(feed + "community.gettopiclist", Bridge::topicList);
        CODES.put(feed + "favour.add", Bridge::favour);
        CODES.put(feed + "favour.cancel", Bridge::favour);
        CODES.put(feed + "comment.add", Bridge::comment);
        CODES.put(feed + "message.getmymessagecount", Bridge::messageCount);
    }

    static Object transfer(Main.Req req) {
        Host.UserHandler code = CODES.get(req.p("api_code"));
        if (code == null) return fail(0, "未知的 api_code: " + req.p("api_code"));
        if (req.p("uid").isEmpty() && req.p("auth").isEmpty()) return fail(401, "未登录");
        People.User user = Host.user(req);
        if (user == null) return Host.loggedOut();
        return code.handle(req, user);
    }

    // ---- dynamic token ----

    static final Map<String, String> OTP_KEYS = new ConcurrentHashMap<>();

    /** The user's TOTP secret (Base32), made on first use and kept. */
    static Object otpKey(Main.Req req, People.User user) {
        return ok(OTP_KEYS.computeIfAbsent(user.uid, k -> {
            String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 32; i++) sb.append(alphabet.charAt(Main.randomInt(32)));
            return sb.toString();
        }));
    }

    // ---- directory ----

    static String masked(String mobile) {
        return mobile.length() < 8 ? mobile : mobile.substring(0, mobile.length() - 8) + "****" + mobile.substring(mobile.length() - 4);
    }

    static Map<String, Object> searchEntity(People.User u) {
        return obj("name", u.name, "displayName", u.name, "username", u.username, "department", u.department,
                "departmentName", u.department, "email", u.email(), "officeLocation", u.office,
                "phoneNumber", u.extension, "mobileNumber", masked(u.mobile), "status", true, "companyId", 1,
                "positionName", u.position, "sex", u.sex);
    }

    /** address.search(key) and address.search.page(key, pageStart = page from 1, pageLimit). */
    static Object search(Main.Req req, People.User user) {
        List<People.User> found = People.search(req.p("key"));
        List<People.User> shown = req.params.containsKey("pageLimit")
                ? Main.page(found, Main.num(req.p("pageStart"), 1), Main.num(req.p("pageLimit"), 20)) : found;
        List<Object> users = new ArrayList<>();
        for (People.User u : shown) users.add(searchEntity(u));
        return ok(obj("count", found.size(), "users", users));
    }

    /** showphone(key = account): the full mobile number, given on request only. */
    static Object showPhone(Main.Req req, People.User user) {
        People.User u = People.byUsername(req.p("key"));
        return u == null || !u.employee ? fail(0, "查无此人") : ok(u.mobile);
    }

    static Object employeeInfo(Main.Req req, People.User user) {
        People.User u = People.byUsername(req.p("userName"));
        if (u == null || !u.employee) return fail(0, "查无此人");
        return ok(obj("employeeId", u.uid, "email", u.email(), "mobile", masked(u.mobile), "displayName", u.name,
                "departmentName", u.department, "officeAddress", u.office, "extensionNumber", u.extension,
                "sex", u.sex));
    }

    static Object userInfo(Main.Req req, People.User u) {
        return ok(obj("userid", u.uid, "employeeNumber", u.uid, "employeeType", u.employee ? "EMP" : "PARTNER",
                "name", u.name, "username", u.username, "displayName", u.name, "mobileNumber", u.mobile,
                "phoneNumber", u.extension, "department", u.department, "email", u.email(),
                "officeLocation", u.office, "companyId", 1));
    }

    // ---- QR login approvals ----

    /** One scanned QR code: the web login it stands for, waiting for the phone's answer. */
    static class Qr { String kind, qr, uid, state = "pending"; long time; }

    static final Map<String, Qr> TICKETS = new ConcurrentHashMap<>();
    static String[] qrKind(String apiCode) {
        for (String[] k : QR_KINDS) if (k[1].equals(apiCode) || k[2].equals(apiCode)) return k;
        return null;
    }

    /** Step 1 (scan): a ticket for the scanned code, to be answered by the same user. */
    static Object qrImage(Main.Req req, People.User user) {
        String qr = req.p("qr");
        if (qr.isEmpty()) return fail(0, "二维码无效");
        for (Qr q : TICKETS.values()) {
            if (q.qr.equals(qr) && !"pending".equals(q.state)) return fail(0, "二维码已失效，请刷新后重试");
        }
        Qr q = new Qr();
        q.kind = qrKind(req.p("api_code"))[0];
        q.qr = qr;
        q.uid = user.uid;
        q.time = Main.now();
        String ticket = Main.token(12);
        TICKETS.put(ticket, q);
        String url = qrKind(req.p("api_code"))[3];
        if ("pc".equals(q.kind)) {
            return ok(obj("ticket", ticket, "timestamp", String.valueOf(q.time / 1000), "ticketInfo", "电脑端登录",
                    "username", user.username, "url", url, "vertify4Cancle", true, "bizCode", "pc"));
        }
        return ok(obj("url", url, "ticket", ticket));
    }

    /** Step 2 (confirm): qr is the ticket of step 1, of the same kind and user, still pending. */
    static Object qrAuth(Main.Req req, People.User user) {
        Qr q = TICKETS.get(req.p("qr"));
        if (q == null || !q.kind.equals(qrKind(req.p("api_code"))[0]) || !q.uid.equals(user.uid)) {
            return fail(0, "二维码无效");
        }
        if (req.params.containsKey("username") && !user.username.equals(req.p("username"))) return fail(0, "账号不一致");
        if (!"pending".equals(q.state)) return fail(0, "二维码已失效，请刷新后重试");
        q.state = "approved";
        return obj("code", 1, "msg", "登录成功", "message", "登录成功", "data", null);
    }

    /** Cancel: by the scanned code (SSO) or by the ticket (PC). */
    static Object qrCancel(Main.Req req, People.User user) {
        for (Map.Entry<String, Qr> e : TICKETS.entrySet()) {
            Qr q = e.getValue();
            if ((q.qr.equals(req.p("qr")) || e.getKey().equals(req.p("qr"))) && q.uid.equals(user.uid)
                    && "pending".equals(q.state)) {
                q.state = "cancelled";
                return ok(null);
            }
        }
        return fail(0, "二维码无效");
    }

    // ---- interactive feed ----

    static class Comment { long id, parentId; People.User user; String text; long time; Set<String> favours = new LinkedHashSet<>(); }

    static class Post {
        long id;
        People.User user;
        String content, picUrl, extra;
        long time;
        List<String> topics = new ArrayList<>();
        Map<String, People.User> favours = new LinkedHashMap<>();
        Set<String> disfavours = new LinkedHashSet<>();
        List<Comment> comments = new CopyOnWriteArrayList<>();
    }

    static class Message { long id; String toUid, articleType; long postId; boolean read; }

    static final AtomicLong IDS = new AtomicLong(1000);
    static final List<Post> POSTS = new CopyOnWriteArrayList<>();
    static final List<Message> MESSAGES = new CopyOnWriteArrayList<>();
    static final Pattern TOPIC = Pattern.compile("^#([^#]+)#");

    static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    static Map<String, Object> postJson(Post p, People.User viewer) {
        Map<String, String> favours = new LinkedHashMap<>();
        p.favours.forEach((k, u) -> favours.put(u.username, u.name));
        List<Object> comments = new ArrayList<>();
        for (Comment c : p.comments) {
            comments.add(obj("id", c.id, "creator", c.user.username, "creatorName", c.user.name,
                    "username", c.user.username, "name", c.user.name, "content", c.text));
        }
        return obj("id", p.id, "content", p.content, "picUrl", p.picUrl, "createUsername", p.user.username,
                "createUserChineseName", p.user.name, "createTimeFormat", format(p.time),
                "canDelete", p.user == viewer, "hasFavour", p.favours.containsKey(viewer.uid) ? 1 : p.disfavours.contains(viewer.uid) ? 2 : 0,
                "favourCount", p.favours.size(), "disfavourCount", p.disfavours.size(), "favours", favours,
                "commentCount", p.comments.size(), "comments", comments, "commentSwitch", 1, "extra", p.extra);
    }

    static Map<String, Object> listJson(List<?> all, int pageNo, int pageSize, List<Object> result) {
        int pages = pageSize <= 0 ? 0 : (all.size() + pageSize - 1) / pageSize;
        return obj("pageNo", pageNo, "pageSize", pageSize, "totalCount", all.size(), "totalPages", pages,
                "hasNexPage", pageNo < pages, "result", result);
    }

    /** community.list(pageNo, pageSize, sortType 1 = by favours and comments, 2 = newest, topic). */
    static Object feedList(Main.Req req, People.User user) {
        String topic = URLDecoder.decode(req.p("topic"), StandardCharsets.UTF_8);
        List<Post> all = new ArrayList<>();
        for (Post p : POSTS) {
            if (topic.isEmpty() || p.topics.contains(topic)) all.add(p);
        }
        Comparator<Post> newest = Comparator.comparingLong(p -> -p.time);
        all.sort("1".equals(req.p("sortType"))
                ? Comparator.<Post>comparingInt(p -> -(p.favours.size() + p.comments.size())).thenComparing(newest) : newest);
        int pageNo = Main.num(req.p("pageNo"), 1), pageSize = Main.num(req.p("pageSize"), 10);
        List<Object> result = new ArrayList<>();
        for (Post p : Main.page(all, pageNo, pageSize)) result.add(postJson(p, user));
        return ok(listJson(all, pageNo, pageSize, result));
    }

    /** community.save(content "#t1##t2#text", picUrl, extra): returns the topics. */
    static Object feedSave(Main.Req req, People.User user) {
        String content = req.p("content");
        Post p = new Post();
        p.id = IDS.incrementAndGet();
        p.user = user;
        p.picUrl = req.p("picUrl");
        p.extra = req.p("extra");
        p.time = Main.now();
        Matcher m = TOPIC.matcher(content);
        while (m.find()) {
            p.topics.add(m.group(1));
            content = content.substring(m.end());
            m = TOPIC.matcher(content);
        }
        if (content.trim().isEmpty() && p.picUrl.isEmpty()) return fail(0, "内容不能为空");
        p.content = content;
        POSTS.add(p);
        return ok(p.topics);
    }

    static Post post(String id) {
        for (Post p : POSTS) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    /** community.detail(communityId); the author's messages about the post count as read. */
    static Object feedDetail(Main.Req req, People.User user) {
        Post p = post(req.p("communityId"));
        if (p == null) return fail(0, "内容已删除");
        for (Message m : MESSAGES) if (m.postId == p.id && m.toUid.equals(user.uid)) m.read = true;
        return ok(postJson(p, user));
    }

    static Object feedDelete(Main.Req req, People.User user) {
        Post p = post(req.p("id"));
        if (p == null || p.user != user) return fail(0, "只能删除自己的内容");
        POSTS.remove(p);
        MESSAGES.removeIf(m -> m.postId == p.id);
        return ok("1");
    }

    /** Topics in use, most used first. */
    static Object topicList(Main.Req req, People.User user) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Post p : POSTS) for (String t : p.topics) counts.merge(t, 1, Integer::sum);
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> out = new ArrayList<>();
        long id = 1;
        for (Map.Entry<String, Integer> e : entries) {
            out.add(obj("id", id++, "topic", e.getKey(), "imgUrl", "", "backColor", "", "communityCount", e.getValue()));
        }
        return ok(out);
    }

    static void notify(People.User from, People.User to, String articleType, long postId) {
        if (from == to) return;
        Message m = new Message();
        m.id = IDS.incrementAndGet();
        m.toUid = to.uid;
        m.articleType = articleType;
        m.postId = postId;
        MESSAGES.add(m);
    }

    /** App feedback is a post in the app's feedback topic (FamilyConstant: "... 反馈" or "... Feedback"). */
    static String postType(Post p) {
        for (String t : p.topics) if (t.endsWith("反馈") || t.endsWith("Feedback")) return "ARTICLE_FEEDBACK";
        return "ARTICLE_COMMUNITY";
    }

    /** favour.add(articleId, articleType, up = true/false) and favour.cancel(articleId, articleType). */
    static Object favour(Main.Req req, People.User user) {
        boolean cancel = req.p("api_code").endsWith("cancel");
        boolean up = !"false".equals(req.p("up"));
        long id = Main.num(req.p("articleId"), -1);
        if ("ARTICLE_COMMENT".equals(req.p("articleType"))) {
            for (Post p : POSTS) {
                for (Comment c : p.comments) {
                    if (c.id != id) continue;
                    if (cancel) c.favours.remove(user.uid);
                    else if (c.favours.add(user.uid)) notify(user, c.user, "ARTICLE_COMMENT", p.id);
                    return ok(favourJson(c.id, "ARTICLE_COMMENT", user, c.favours.size(), 0, !cancel));
                }
            }
            return fail(0, "评论已删除");
        }
        Post p = post(req.p("articleId"));
        if (p == null) return fail(0, "内容已删除");
        if (cancel) {
            p.favours.remove(user.uid);
            p.disfavours.remove(user.uid);
        } else if (up) {
            if (p.favours.put(user.uid, user) == null) notify(user, p.user, postType(p), p.id);
        } else {
            p.disfavours.add(user.uid);
        }
        return ok(favourJson(p.id, req.p("articleType"), user, p.favours.size(), p.disfavours.size(), !cancel && up));
    }

    static Map<String, Object> favourJson(long articleId, String type, People.User u, int count, int dis, boolean up) {
        return obj("id", IDS.incrementAndGet(), "userid", u.uid, "username", u.username, "userChinesename", u.name,
                "articleType", type, "articleId", articleId, "favourCount", count, "favourStatus", "FAVOUR_OK",
                "disfavourcount", dis, "type", up);
    }

    /** comment.add(articleId, articleType, comment, parentId if a reply). */
    static Object comment(Main.Req req, People.User user) {
        Post p = post(req.p("articleId"));
        if (p == null) return fail(0, "内容已删除");
        if (req.p("comment").isEmpty()) return fail(0, "评论不能为空");
        Comment c = new Comment();
        c.id = IDS.incrementAndGet();
        c.parentId = Main.num(req.p("parentId"), 0);
        c.user = user;
        c.text = req.p("comment");
        c.time = Main.now();
        Comment parent = null;
        for (Comment x : p.comments) if (x.id == c.parentId) parent = x;
        if (c.parentId != 0 && parent == null) return fail(0, "回复的评论已删除");
        p.comments.add(c);
        notify(user, p.user, postType(p), p.id);
        if (parent != null && parent.user != p.user) notify(user, parent.user, "ARTICLE_COMMENT", p.id);
        return ok(obj("userid", user.uid, "createTimeStr", String.valueOf(c.time), "createTimeFormat", format(c.time),
                "articleId", p.id, "articleType", req.p("articleType"), "userChineseName", user.name,
                "username", user.username, "canDelete", true, "comment", c.text, "id", c.id,
                "parentUserChineseName", parent == null ? "" : parent.user.name, "parentId", c.parentId,
                "stick", 0, "hasFavour", 0, "favourCount", 0, "contentStr", c.text, "favourStatus", ""));
    }

    /** Unread messages to the user of the given article types (also the home badges). */
    static int unread(People.User user, String... types) {
        List<String> wanted = Arrays.asList(types);
        int n = 0;
        for (Message m : MESSAGES) if (!m.read && m.toUid.equals(user.uid) && wanted.contains(m.articleType)) n++;
        return n;
    }

    /** message.getmymessagecount(articleType = comma-separated types). */
    static Object messageCount(Main.Req req, People.User user) {
        return ok(obj("messageCount", unread(user, Main.split(req.p("articleType")).toArray(new String[0]))));
    }

}
