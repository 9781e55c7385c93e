// Stand-in for the host API's work home content (MainApiHelper.HOST): banners, activities and news (with their pictures and the plugins they open), the check-in, screen-cast, meeting-room and approval grants, board groups, the plugin packages it publishes (APK plugins and a React Native bundle, served as files) and the BI data cache config with the data it names (SOP months, the daily report, day figures), kept in memory.
package stubs.server;

import static stubs.server.Main.fail;
import static stubs.server.Main.obj;
import static stubs.server.Main.ok;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Plugin packages are files under /plugins/ of this server: an APK plugin as build/prepare.sh
 * built it (target/stub-plugins, or the folder the system property stub.plugins names) at each
 * version, the React Native plugin as a zip of its bundle (stubs/server/plugins). A plugin is
 * listed at its published version; publish() puts out the next one.
 */
public class HostHome {

    /** A board that opens a group of boards (DataMiJiaFragment) rather than a plugin. */
    static class Group extends Host.Board {
        final String groupCode;

        Group(int id, String name, String groupCode) {
            super(id, "", name, "", false);
            this.groupCode = groupCode;
        }

        @Override
        Map<String, Object> json(boolean firstPage) {
            Map<String, Object> m = super.json(firstPage);
            m.put("iconType", "group");
            m.put("groupCode", groupCode);
            return m;
        }
    }

    /** A plugin package: an APK ("A") or a React Native bundle ("2"). */
    static class Plugin {
        final String pluginId, name, packageName, codeType;
        final boolean standalone;
        volatile int version;

        Plugin(String pluginId, String name, String packageName, String codeType, boolean standalone, int version) {
            this.pluginId = pluginId;
            this.name = name;
            this.packageName = packageName;
            this.codeType = codeType;
            this.standalone = standalone;
            this.version = version;
        }

        String file(int v) {
            return "/plugins/" + pluginId + "-" + v + ("2".equals(codeType) ? ".zip" : ".apk");
        }

        /** The package of that version, or null when none was built. */
        byte[] bytes(int v) {
            Optional<byte[]> b = FILES.get(file(v));
            if (b == null) {
                b = read(v);
                FILES.put(file(v), b);
            }
            return b.orElse(null);
        }

        private Optional<byte[]> read(int v) {
            try {
                if ("2".equals(codeType)) {
                    return Optional.of(zip("index.android.bundle", bundle(this)));
                }
                Path apk = Path.of(System.getProperty("stub.plugins", "target/stub-plugins"), pluginId + "-" + v + ".apk");
                return Files.isRegularFile(apk) ? Optional.of(Files.readAllBytes(apk)) : Optional.empty();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        Map<String, Object> json(Main.Req req) {
            int v = version;
            // an RN bundle's md5 is checked on the unzipped bundle, an APK's on the package
            byte[] checked = "2".equals(codeType) ? bundle(this) : bytes(v);
            return obj("pluginId", pluginId, "pluginName", name, "packageName", packageName,
                    "apkUrl", "http://" + req.host() + file(v), "versionCode", v, "versionName", "1." + v,
                    "isEnabled", true, "isStandalone", standalone, "parentVersion", 1, "description", name + " 1." + v,
                    "apkMd5", checked == null ? "" : md5(checked), "codeType", codeType);
        }
    }

    /** The packages read so far, by path under /plugins/ (empty where no such version was built). */
    static final Map<String, Optional<byte[]>> FILES = new ConcurrentHashMap<>();
    static final Plugin UC_PERMISSION = new Plugin("ucpermission", "权限申请", "com.xiaomi.ucpermission", "A", true, 1);
    static final Plugin RN_DAILY = new Plugin("rn_daily", "日报", "com.mi.oa.rn.daily", "2", false, 2);
    static final Plugin CHECK_IN = new Plugin("gpscheck", "签到", "com.mi.oa.app.gpscheck", "A", false, 1);
    static final Plugin SCREEN_SENDER = new Plugin("screensender", "无线投屏", "com.mi.sender", "A", true, 1);
    static final Plugin MEETING_ROOM = new Plugin("family_meeting_room", "会议室", "cn.dalnevel.xiaomi.android_mi_family.business.meeting", "A", true, 1);
    static final Plugin WORKFLOW = new Plugin("bpmnew", "流程审批", "com.mi.oa.app.bpmnew", "A", false, 1);
    static final Plugin ACTIVITY = new Plugin("family_activity", "活动", "cn.dalnevel.xiaomi.android_mi_family.business.activitys", "A", true, 1);
    static final Plugin MESSAGE = new Plugin("family_message", "新闻", "cn.dalnevel.xiaomi.android_mi_family.business.message", "A", true, 1);
    static final List<Plugin> PLUGINS = Arrays.asList(UC_PERMISSION, RN_DAILY, CHECK_IN, SCREEN_SENDER, MEETING_ROOM, WORKFLOW, ACTIVITY, MESSAGE);

    /** The boards of each group (by groupCode), with the key menuinfo gives their right-hand text by. */
    static final Map<String, List<Host.Board>> GROUPS = new LinkedHashMap<>();
    static final String GROUP_NAME = "数据报表";

    static {
        GROUPS.put("data", Arrays.asList(
                new Host.Board(9, "rn_daily", "日报", "DailyReport", false),
                new Host.Board(3, "family_online_doc", "在线文档", "cn.dalnevel.xiaomi.family.onlineDoc.activity.LauncherActivity", false)));
    }

    /**
     * Users (uid) granted the GPS check-in card (plugin gpscheck), the screen cast (plugin
     * screensender), the meeting rooms (family_meeting_room) and the workflow approval (bpmnew).
     */
    static final Set<String> GPS_CHECK = Set.of("10002");
    static final Set<String> SCREEN_CAST = Set.of("10002");
    static final Set<String> MEETING_ROOMS = Set.of("10001");
    static final Set<String> APPROVAL = Set.of("10001");

    /** The boards of the plugins granted to a user alone, opened by a jump to the plugin (the check-in card, a cast code, a room or approval link). */
    static List<Host.Board> granted(People.User user) {
        List<Host.Board> out = new ArrayList<>();
        if (GPS_CHECK.contains(user.uid())) {
            out.add(new Host.Board(10, "gpscheck", "签到", "com.mi.oa.app.gpscheck.fragment.CheckFragment", false));
        }
        if (SCREEN_CAST.contains(user.uid())) {
            out.add(new Host.Board(11, "screensender", "无线投屏", "com.mi.sender.activity.CaptureActivity", false));
        }
        if (MEETING_ROOMS.contains(user.uid())) {
            out.add(new Host.Board(12, "family_meeting_room", "会议室",
                    "cn.dalnevel.xiaomi.android_mi_family.business.meeting.activity.LauncherActivity", false));
        }
        if (APPROVAL.contains(user.uid())) {
            out.add(new Host.Board(13, "bpmnew", "流程审批", "com.mi.oa.app.bpmnew.fragment.WorkflowFragment", false));
        }
        return out;
    }

    static final List<Map<String, Object>> BANNERS = new ArrayList<>();
    static final List<Map<String, Object>> ACTIVITIES = new ArrayList<>();
    static final List<Map<String, Object>> NEWS = new ArrayList<>();

    static {
        BANNERS.add(obj("bannerUrl", "/home/banner/1.png", "isStandalone", false, "pluginId", "", "startFragment", "",
                "webviewUrl", "https://portal.corp.example/notice/annual-meeting", "fragmentParams", "{\"titlebar\":true}"));
        BANNERS.add(obj("bannerUrl", "/home/banner/2.png", "isStandalone", false, "pluginId", "family_interactive",
                "startFragment", "cn.dalnevel.xiaomi.family.interactive.activity.LauncherActivity", "webviewUrl", "",
                "fragmentParams", "{\"topic\":\"年会节目征集\"}"));
        long day = 24L * 3600 * 1000, now = Main.now();
        ACTIVITIES.add(obj("id", 301, "title", "周末羽毛球友谊赛", "photoUrl", "/home/activity/301.png", "classifyName", "运动",
                "participateStartTime", now - day, "participateEndTime", now + 6 * day, "maxNumber", 32,
                "participateNumber", 18, "state", "1", "status", 1, "signUp", true, "canMultipleJoinNum", 1,
                "publishScope", 1, "userNames", Arrays.asList("zhangsan", "lisi")));
        ACTIVITIES.add(obj("id", 302, "title", "新员工读书会", "photoUrl", "/home/activity/302.png", "classifyName", "学习",
                "participateStartTime", now + day, "participateEndTime", now + 3 * day, "maxNumber", 0,
                "participateNumber", 0, "state", "0", "status", 0, "signUp", false, "canMultipleJoinNum", 1,
                "publishScope", 2, "userNames", Collections.emptyList()));
        NEWS.add(obj("id", 501, "title", "年会安排通知", "type", "通知", "topic", "年会", "share", 1, "homePhotoUrl", "",
                "imgList", Collections.emptyList(), "publishTimeStr", "12-15", "publishTimeFormat", "2026-12-15",
                "stick", 1, "commentCount", 12));
        NEWS.add(obj("id", 502, "title", "科技园 B 座电梯检修", "type", "行政", "topic", "", "share", 0, "homePhotoUrl", "",
                "imgList", Collections.emptyList(), "publishTimeStr", "12-14", "publishTimeFormat", "2026-12-14",
                "stick", 0, "commentCount", 0));
    }

    /** The DES key the data cache keeps its data under, from its start date on. */
    static final String CACHE_KEY = Main.token(8);
    /** SOP figures by month (yyyyMM): the last three months and this one. */
    static final Map<String, Map<String, Object>> SOP = new LinkedHashMap<>();

    static {
        int[][] figures = {{1200, 1130}, {1250, 1262}, {1300, 1288}, {1320, 640}};
        YearMonth first = YearMonth.now().minusMonths(3);
        for (int i = 0; i < figures.length; i++) {
            String ym = first.plusMonths(i).format(DateTimeFormatter.ofPattern("yyyyMM"));
            SOP.put(ym, obj("ym", ym, "plan", figures[i][0], "actual", figures[i][1]));
        }
    }

    /** Suppliers of the daily report: code, name, and the day's ordered and delivered quantities. */
    static final String[][] SUPPLIERS = {{"100201", "华东供应商", "5200", "4980"}, {"100305", "华南供应商", "3100", "3150"}};

    /** report/daily(lifnr, date = yyyy-MM-dd): the figures of today's report (kept for today only). */
    static Object dailyReport(Main.Req req, People.User user) {
        if (!LocalDate.now().toString().equals(req.p("date"))) return fail(0, "该日没有晨报数据");
        int ordered = 0, delivered = 0;
        for (String[] s : SUPPLIERS) {
            if (req.p("lifnr").equals("all") || req.p("lifnr").equals(s[0])) {
                ordered += Integer.parseInt(s[2]);
                delivered += Integer.parseInt(s[3]);
            }
        }
        if (ordered == 0) return fail(0, "没有该供应商");
        return ok(obj("lifnr", req.p("lifnr"), "date", req.p("date"), "ordered", ordered, "delivered", delivered));
    }

    /** The day figures (orders, amount) of the last seven days. */
    static final Map<LocalDate, int[]> AC_DAILY = new LinkedHashMap<>();

    static {
        int[][] figures = {{212, 18420}, {198, 17110}, {240, 20980}, {225, 19340}, {187, 16200}, {260, 22750}, {231, 20010}};
        for (int i = 0; i < figures.length; i++) AC_DAILY.put(LocalDate.now().minusDays(i + 1), figures[i]);
    }

    static Map<String, Main.Handler> routes;

    static void register(Map<String, Main.Handler> routes) {
        HostHome.routes = routes;
        for (Plugin p : PLUGINS) serve(p, p.version);
        for (int i = 1; i <= BANNERS.size(); i++) {
            byte[] png = png(i);
            routes.put("/home/banner/" + i + ".png", r -> png);
        }
        for (Map<String, Object> a : ACTIVITIES) {
            byte[] png = png(690, 388, 0x2FA37C);
            routes.put((String) a.get("photoUrl"), r -> png);
        }
        routes.put("/app/home/menu", Host.signedIn(HostHome::menu));
        routes.put("/app/home/menuinfo", Host.signedIn(HostHome::menuInfo));
        routes.put("/app/datacache/config", Host.signedIn((r, u) -> ok(obj("pluginIdList", Arrays.asList(
                        obj("apiTag", "sop", "pluginName", "sop", "pluginUrl", "/app/datacache/sop", "forceUpdate", false,
                                "useCache", true, "queryInterval", 1800, "cacheUnits", 3),
                        obj("apiTag", "lifnr", "pluginName", "report", "pluginUrl", "/app/datacache/report/lifnr",
                                "forceUpdate", false, "useCache", true, "queryInterval", 1800, "cacheUnits", 1),
                        obj("apiTag", "daily", "pluginName", "report", "pluginUrl", "/app/datacache/report/daily",
                                "forceUpdate", false, "useCache", true, "queryInterval", 1800, "cacheUnits", 1),
                        obj("apiTag", "acdaily", "pluginName", "acdaily", "pluginUrl", "/app/datacache/acdaily",
                                "forceUpdate", false, "useCache", true, "queryInterval", 1800, "cacheUnits", 2)),
                "keyList", Collections.singletonList(obj("key", CACHE_KEY, "startDate", "2020-01-01 00:00:00"))))));
        routes.put("/app/datacache/sop", Host.signedIn((r, u) -> {
            Map<String, Object> month = SOP.get(r.p("ym"));
            return month == null ? fail(0, "该月没有 SOP 数据") : ok(month);
        }));
        // the daily report: its suppliers ([code, name]) and each one's figures of a day ("all": their sum)
        routes.put("/app/datacache/report/lifnr", Host.signedIn((r, u) -> {
            List<Object> list = new ArrayList<>();
            for (String[] s : SUPPLIERS) list.add(Arrays.asList(s[0], s[1]));
            return ok(list);
        }));
        routes.put("/app/datacache/report/daily", Host.signedIn(HostHome::dailyReport));
        // the day figures (type d) of the last week, by day
        routes.put("/app/datacache/acdaily", Host.signedIn((r, u) -> {
            LocalDate day;
            try {
                day = LocalDate.of(Main.num(r.p("y"), 0), Main.num(r.p("m"), 0), Main.num(r.p("d"), 0));
            } catch (RuntimeException e) {
                return fail(0, "日期不正确");
            }
            int[] figures = AC_DAILY.get(day);
            if (!"d".equals(r.p("type")) || figures == null) return fail(0, "该日没有数据");
            return ok(obj("type", "d", "date", day.toString(), "orders", figures[0], "amount", figures[1]));
        }));
    }

    private static void serve(Plugin p, int v) {
        byte[] b = p.bytes(v);
        if (b != null) routes.put(p.file(v), r -> b);
    }

    /** Puts out the next version of a plugin, when one was built; false otherwise. */
    public static synchronized boolean publish(String pluginId) {
        for (Plugin p : PLUGINS) {
            if (p.pluginId.equals(pluginId) && p.bytes(p.version + 1) != null) {
                serve(p, p.version + 1);
                p.version++;
                return true;
            }
        }
        return false;
    }

    /** Banners with their picture on this server. */
    static List<Object> banners(Main.Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : BANNERS) {
            Map<String, Object> m = new LinkedHashMap<>(b);
            m.put("bannerUrl", "http://" + req.host() + b.get("bannerUrl"));
            out.add(m);
        }
        return out;
    }

    /** The listed packages of the plugins these boards open. */
    static List<Object> plugins(Main.Req req, List<Host.Board> boards) {
        List<Object> out = new ArrayList<>();
        for (Plugin p : PLUGINS) {
            for (Host.Board b : boards) {
                if (p.pluginId.equals(b.pluginId)) {
                    out.add(p.json(req));
                    break;
                }
            }
        }
        return out;
    }

    /** The boards a user may open inside groups (a group board is for employees only). */
    static List<Host.Board> groupBoards(People.User user) {
        List<Host.Board> out = new ArrayList<>();
        if (user.employee()) for (List<Host.Board> g : GROUPS.values()) out.addAll(g);
        return out;
    }

    static Plugin plugin(String pluginId) {
        for (Plugin p : PLUGINS) if (p.pluginId.equals(pluginId)) return p;
        return null;
    }

    /**
     * The packages of the plugins the home's activities and news open (their cards, rows and
     * titles, by no board), for every user: the "me" tab's list, which the app installs whole.
     */
    static List<Object> contentPlugins(Main.Req req) {
        return Arrays.asList(ACTIVITY.json(req), MESSAGE.json(req));
    }

    /** family_activity...getactivityandnews(pageNo, pageSize): a page of each. */
    static Object activityAndNews(Main.Req req, People.User user) {
        int pageNo = Main.num(req.p("pageNo"), 1), pageSize = Main.num(req.p("pageSize"), 5);
        List<Object> activities = new ArrayList<>();
        for (Map<String, Object> a : Main.page(ACTIVITIES, pageNo, pageSize)) {
            Map<String, Object> m = new LinkedHashMap<>(a);
            m.put("photoUrl", "http://" + req.host() + a.get("photoUrl"));
            activities.add(m);
        }
        return ok(obj("news", Main.page(NEWS, pageNo, pageSize), "activity", activities));
    }

    /** menu(group_code): the group's boards and their plugin packages. */
    static Object menu(Main.Req req, People.User user) {
        List<Host.Board> boards = GROUPS.get(req.p("group_code"));
        if (boards == null || !user.employee()) return fail(0, "无权限查看该分组");
        List<Object> list = new ArrayList<>();
        for (Host.Board b : boards) {
            Map<String, Object> m = b.json(false);
            m.put("boardKey", b.pluginId);
            list.add(m);
        }
        return ok(obj("boardGroupList", Collections.singletonList(obj("group_name", GROUP_NAME, "board_list", list)),
                "pluginList", plugins(req, boards)));
    }

    /** menuinfo(group_code): the right-hand text of the group's report boards (the latest figures). */
    static Object menuInfo(Main.Req req, People.User user) {
        if (!GROUPS.containsKey(req.p("group_code")) || !user.employee()) return fail(0, "无权限查看该分组");
        Map<String, Object> latest = null;
        for (Map<String, Object> m : SOP.values()) latest = m;
        String text = "更新至 " + LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("MM-dd"))
                + " · 完成 " + latest.get("actual") + "/" + latest.get("plan");
        return ok(obj("board_info_list", Collections.singletonList(obj("boardKey", "rn_daily", "rightText", text))));
    }

    static byte[] bundle(Plugin p) {
        try {
            return Files.readAllBytes(Path.of("stubs/server/plugins", p.pluginId, "index.android.bundle"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A banner picture: one solid colour, 984 x 492 as the home page shows it. */
    static byte[] png(int n) {
        return png(984, 492, n % 2 == 1 ? 0xFF6900 : 0x3D7EFF);
    }

    /** A placeholder picture of one solid colour. */
    static byte[] png(int width, int height, int colour) {
        BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
