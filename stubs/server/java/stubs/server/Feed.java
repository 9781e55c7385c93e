// Stand-in for the interactive feed behind /bridge/transfer (family_interactive.* codes): posts, topics, likes, comments and the unread messages they make, kept in memory.
package stubs.server;

import static stubs.server.Main.fail;
import static stubs.server.Main.obj;
import static stubs.server.Main.ok;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Likes and comments by others on a user's post or comment become unread messages (the home badges). */
public class Feed {

    static void register(Map<String, Host.UserHandler> codes) {
        String feed = "family_interactive.app.family.";
        codes.put(feed + "community.list", Feed::feedList);
        codes.put(feed + "community.user", Feed::feedList);
        codes.put(feed + "community.save", Feed::feedSave);
        codes.put(feed + "community.detail", Feed::feedDetail);
        codes.put(feed + "community.delete", Feed::feedDelete);
        codes.put(feed + "community.gettopiclist", Feed::topicList);
        codes.put(feed + "favour.add", Feed::favour);
        codes.put(feed + "favour.cancel", Feed::favour);
        codes.put(feed + "comment.add", Feed::comment);
        codes.put("family_news.app.family.news.comment.list", Feed::commentList);
        codes.put(feed + "favour.getfavourusers", Feed::favourUsers);
        codes.put(feed + "message.getmymessagecount", Feed::messageCount);
        codes.put(feed + "message.updatemessagestatus", Feed::messageRead);
        codes.put(feed + "comment.news.add", Feed::comment);
        codes.put(feed + "comment.delete", Feed::commentDelete);
        codes.put(feed + "community.search", Feed::feedSearch);
        codes.put(feed + "topic.hottopiclist", (r, u) -> ok(listJson(topics(""), r, t -> t)));
        codes.put(feed + "topic.search", (r, u) -> ok(listJson(topics(r.p("keyword")), r, t -> t)));
        codes.put(feed + "topic.getcommontopiclist", Feed::commonTopics);
        codes.put("family_interactive.APP.family.topic.detail", Feed::topicDetail);
    }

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
    /** A topic as the feed reads it: "#name#" anywhere in the text, without '.' or '|' (the editors write "#t1# #t2#text", "#t1##t2#text" or "text #t1# "). */
    static final Pattern TOPIC = Pattern.compile("#([^#|.]+)#");

    static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    static Map<String, Object> postJson(Post p, People.User viewer) {
        Map<String, String> favours = new LinkedHashMap<>();
        p.favours.forEach((k, u) -> favours.put(u.username(), u.name()));
        List<Object> comments = new ArrayList<>();
        for (Comment c : p.comments) {
            comments.add(obj("id", c.id, "creator", c.user.username(), "creatorName", c.user.name(),
                    "username", c.user.username(), "name", c.user.name(), "content", c.text));
        }
        return obj("id", p.id, "content", p.content, "picUrl", p.picUrl, "createUsername", p.user.username(),
                "createUserChineseName", p.user.name(), "createTimeFormat", format(p.time),
                "canDelete", p.user == viewer, "hasFavour", p.favours.containsKey(viewer.uid()) ? 1 : p.disfavours.contains(viewer.uid()) ? 2 : 0,
                "favourCount", p.favours.size(), "disfavourCount", p.disfavours.size(), "favours", favours,
                "commentCount", p.comments.size(), "comments", comments, "commentSwitch", 1, "extra", p.extra);
    }

    /** The page asked for by pageNo and pageSize, as CommonListEntity. */
    static <T> Map<String, Object> listJson(List<T> all, Main.Req req, Function<T, Object> json) {
        int pageNo = Main.num(req.p("pageNo"), 1), pageSize = Main.num(req.p("pageSize"), 10);
        int pages = pageSize <= 0 ? 0 : (all.size() + pageSize - 1) / pageSize;
        List<Object> result = new ArrayList<>();
        for (T t : Main.page(all, pageNo, pageSize)) result.add(json.apply(t));
        return obj("pageNo", pageNo, "pageSize", pageSize, "totalCount", all.size(), "totalPages", pages,
                "hasNexPage", pageNo < pages, "result", result);
    }

    /**
     * community.list(pageNo, pageSize, sortType 1 = by favours and comments, 2 = newest, topic) and
     * community.user(username, pageNo, pageSize): one author's posts.
     */
    static Object feedList(Main.Req req, People.User user) {
        String topic = URLDecoder.decode(req.p("topic"), StandardCharsets.UTF_8);
        List<Post> all = new ArrayList<>();
        for (Post p : POSTS) {
            if ((topic.isEmpty() || p.topics.contains(topic))
                    && (!req.params().containsKey("username") || p.user.username().equals(req.p("username")))) all.add(p);
        }
        Comparator<Post> newest = Comparator.comparingLong(p -> -p.time);
        all.sort("1".equals(req.p("sortType"))
                ? Comparator.<Post>comparingInt(p -> -(p.favours.size() + p.comments.size())).thenComparing(newest) : newest);
        return ok(listJson(all, req, p -> postJson(p, user)));
    }

    /** community.save(content with its topics, picUrl, extra): keeps the text as written (the feed shows its topics) and returns the new post's id. */
    static Object feedSave(Main.Req req, People.User user) {
        String content = req.p("content");
        Post p = new Post();
        p.id = IDS.incrementAndGet();
        p.user = user;
        p.picUrl = req.p("picUrl");
        p.extra = req.p("extra");
        p.time = Main.now();
        String text = content;
        Matcher m = TOPIC.matcher(content);
        while (m.find()) {
            String t = m.group(1);
            if (t.trim().isEmpty() || t.contains("@") || t.contains("*") || t.contains("%") || (t.contains("[") && t.contains("]"))) continue;
            if (!p.topics.contains(t)) p.topics.add(t);
            text = text.replace(m.group(), "");
        }
        if (text.trim().isEmpty() && p.picUrl.isEmpty()) return fail(0, "内容不能为空");
        p.content = content;
        POSTS.add(p);
        return ok(String.valueOf(p.id));
    }

    static Post post(String id) {
        for (Post p : POSTS) if (String.valueOf(p.id).equals(id)) return p;
        return null;
    }

    /** community.detail(communityId); the author's messages about the post count as read. */
    static Object feedDetail(Main.Req req, People.User user) {
        Post p = post(req.p("communityId"));
        if (p == null) return fail(0, "内容已删除");
        for (Message m : MESSAGES) if (m.postId == p.id && m.toUid.equals(user.uid())) m.read = true;
        return ok(postJson(p, user));
    }

    static Object feedDelete(Main.Req req, People.User user) {
        Post p = post(req.p("id"));
        if (p == null || p.user != user) return fail(0, "只能删除自己的内容");
        POSTS.remove(p);
        MESSAGES.removeIf(m -> m.postId == p.id);
        return ok("1");
    }

    /** community.gettopiclist: topics in use (id by first use), most used first. */
    static Object topicList(Main.Req req, People.User user) {
        return ok(topics(""));
    }

    /** Topics in use whose name contains the keyword (id by first use), most used first. */
    static List<Map<String, Object>> topics(String keyword) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Post p : POSTS) for (String t : p.topics) counts.merge(t, 1, Integer::sum);
        List<Map<String, Object>> out = new ArrayList<>();
        counts.forEach((t, n) -> out.add(obj("id", out.size() + 1, "topic", t, "imgUrl", "", "backColor", "", "communityCount", n)));
        out.removeIf(t -> !((String) t.get("topic")).contains(keyword));
        out.sort((a, b) -> (Integer) b.get("communityCount") - (Integer) a.get("communityCount"));
        return out;
    }

    /** topic.detail(topicName, URL-encoded): the topic and how many posts it has (0 for a new one). */
    static Object topicDetail(Main.Req req, People.User user) {
        String name = URLDecoder.decode(req.p("topicName"), StandardCharsets.UTF_8);
        if (name.isEmpty()) return fail(0, "话题不能为空");
        for (Map<String, Object> t : topics("")) if (t.get("topic").equals(name)) return ok(t);
        return ok(obj("id", 0, "topic", name, "imgUrl", "", "backColor", "", "communityCount", 0));
    }

    /** topic.getcommontopiclist(keyword if any): topics in use with how many people posted in each. */
    static Object commonTopics(Main.Req req, People.User user) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : topics(req.p("keyword"))) {
            Set<String> people = new LinkedHashSet<>();
            for (Post p : POSTS) if (p.topics.contains(t.get("topic"))) people.add(p.user.uid());
            out.add(obj("topic", t.get("topic"), "isNew", false, "personCount", people.size()));
        }
        return ok(out);
    }

    /** community.search(keyword, pageNo, pageSize): posts whose text or topics contain the keyword, newest first. */
    static Object feedSearch(Main.Req req, People.User user) {
        String keyword = req.p("keyword");
        if (keyword.isEmpty()) return fail(0, "关键词不能为空");
        List<Post> all = new ArrayList<>();
        for (Post p : POSTS) if (p.content.contains(keyword) || String.join(",", p.topics).contains(keyword)) all.add(p);
        all.sort(Comparator.comparingLong(p -> -p.time));
        return ok(listJson(all, req, p -> postJson(p, user)));
    }

    static void notify(People.User from, People.User to, String articleType, long postId) {
        if (from == to) return;
        Message m = new Message();
        m.id = IDS.incrementAndGet();
        m.toUid = to.uid();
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
                    if (cancel) c.favours.remove(user.uid());
                    else if (c.favours.add(user.uid())) notify(user, c.user, "ARTICLE_COMMENT", p.id);
                    return ok(favourJson(c.id, "ARTICLE_COMMENT", user, c.favours.size(), 0, !cancel));
                }
            }
            return fail(0, "评论已删除");
        }
        Post p = post(req.p("articleId"));
        if (p == null) return fail(0, "内容已删除");
        if (cancel) {
            p.favours.remove(user.uid());
            p.disfavours.remove(user.uid());
        } else if (up) {
            if (p.favours.put(user.uid(), user) == null) notify(user, p.user, postType(p), p.id);
        } else {
            p.disfavours.add(user.uid());
        }
        return ok(favourJson(p.id, req.p("articleType"), user, p.favours.size(), p.disfavours.size(), !cancel && up));
    }

    static Map<String, Object> favourJson(long articleId, String type, People.User u, int count, int dis, boolean up) {
        return obj("id", IDS.incrementAndGet(), "userid", u.uid(), "username", u.username(), "userChinesename", u.name(),
                "articleType", type, "articleId", articleId, "favourCount", count, "favourStatus", "FAVOUR_OK",
                "disfavourcount", dis, "type", up);
    }

    static Map<String, Object> commentJson(Post p, Comment c, People.User viewer) {
        String parent = "";
        for (Comment x : p.comments) if (x.id == c.parentId) parent = x.user.name();
        return obj("userid", c.user.uid(), "createTimeStr", String.valueOf(c.time), "createTimeFormat", format(c.time),
                "articleId", p.id, "articleType", "ARTICLE_COMMUNITY", "userChineseName", c.user.name(),
                "username", c.user.username(), "canDelete", c.user == viewer, "comment", c.text, "id", c.id,
                "parentUserChineseName", parent, "parentId", c.parentId, "hasFavour", c.favours.contains(viewer.uid()) ? 1 : 0,
                "favourCount", c.favours.size(), "contentStr", c.text);
    }

    /** news.comment.list(articleId, pageNo, pageSize): a post's comments, oldest first. */
    static Object commentList(Main.Req req, People.User user) {
        Post p = post(req.p("articleId"));
        if (p == null) return fail(0, "内容已删除");
        return ok(listJson(p.comments, req, c -> commentJson(p, c, user)));
    }

    /** favour.getfavourusers(articleId, pageNo, pageSize): who liked a post. */
    static Object favourUsers(Main.Req req, People.User user) {
        Post p = post(req.p("articleId"));
        if (p == null) return fail(0, "内容已删除");
        List<People.User> all = new ArrayList<>(p.favours.values());
        int pageNo = Main.num(req.p("pageNo"), 1), pageSize = Main.num(req.p("pageSize"), 10);
        List<Object> list = new ArrayList<>();
        for (People.User u : Main.page(all, pageNo, pageSize)) list.add(obj("username", u.username(), "userDisplayName", u.name()));
        return ok(obj("pageNum", pageNo, "pages", (all.size() + pageSize - 1) / Math.max(pageSize, 1), "total", all.size(), "list", list));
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
        return ok(commentJson(p, c, user));
    }

    /** comment.delete(id): the user's own comment, with the replies to it kept. */
    static Object commentDelete(Main.Req req, People.User user) {
        for (Post p : POSTS) {
            for (Comment c : p.comments) {
                if (String.valueOf(c.id).equals(req.p("id"))) {
                    if (c.user != user) return fail(0, "只能删除自己的评论");
                    p.comments.remove(c);
                    return ok("1");
                }
            }
        }
        return fail(0, "评论已删除");
    }

    /** message.updatemessagestatus(messageId): one of the user's messages is read. */
    static Object messageRead(Main.Req req, People.User user) {
        for (Message m : MESSAGES) {
            if (String.valueOf(m.id).equals(req.p("messageId")) && m.toUid.equals(user.uid())) {
                m.read = true;
                return ok(null);
            }
        }
        return fail(0, "消息不存在");
    }

    /** Unread messages to the user of the given article types (also the home badges). */
    static int unread(People.User user, String... types) {
        List<String> wanted = Arrays.asList(types);
        int n = 0;
        for (Message m : MESSAGES) if (!m.read && m.toUid.equals(user.uid()) && wanted.contains(m.articleType)) n++;
        return n;
    }

    /** message.getmymessagecount(articleType = comma-separated types). */
    static Object messageCount(Main.Req req, People.User user) {
        return ok(obj("messageCount", unread(user, Main.split(req.p("articleType")).toArray(new String[0]))));
    }
}
