package com.brivivan.miao.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The older app generation's HTTP API on the stub server (the paths of the app's utils.ApiUrls):
 * form posts carrying uid and token in, {"ret":n,"msg":..,"data":..} out; ret 1 ok, 0 refused
 * with a message, -2 the session sent is gone (log in again). Users, likes and matches are the current
 * API's ({@link Store}); what only this generation keeps is in {@link OldIm}.
 */
class OldApi {

    private static final Gson GSON = new Gson();
    private static final Set<String> PATHS = new HashSet<>(Arrays.asList(
            "/user/register", "/user/login", "/user/send_code", "/user/check_up", "/user/change_password",
            "/user/reset_password", "/user/my_info", "/user/users_info", "/user/set_base_info", "/user/set_tags",
            "/user/upload_pic", "/tags/hot", "/match/neighbors", "/match/follow_like", "/match/follow_list",
            "/match/enable", "/friend/alias", "/report/add", "/setting/notice", "/setting/get", "/moment/list",
            "/moment/list_by_ids", "/moment/viewed", "/moment/send", "/moment/praise_list",
            "/moment/praise"));
    /** Tags offered after the base info is saved (at least min, at most max chosen). */
    private static final List<String> HOT_TAGS = Arrays.asList("电影", "旅行", "美食", "音乐", "运动", "摄影", "读书", "游戏");

    private final StubServer server;
    private final Store store;
    private final OldIm im;
    private final StubServer.Form form;
    private final String base;
    private Store.User me;

    OldApi(StubServer server, StubServer.Form form, String base) {
        this.server = server;
        this.store = server.store;
        this.im = server.oldIm;
        this.form = form;
        this.base = base;
    }

    static boolean handles(String path) {
        return PATHS.contains(path);
    }

    String dispatch(String path) {
        Map<String, Object> r;
        synchronized (store) {
            if (form.get("token") != null) me = store.session(form.get("uid"), form.get("token"));
            try {
                r = call(path.substring(1));
            } catch (Api.NotLoggedIn e) {
                // a session that no longer holds forces a new login; none at all is only refused
                r = form.get("token") != null ? reply(-2, "登录已失效，请重新登录", null) : fail("请先登录");
            }
        }
        return GSON.toJson(r);
    }

    private Map<String, Object> call(String action) {
        switch (action) {
            case "user/send_code":
                if (!str("mobile").matches("1[0-9]{10}")) return fail("手机号格式不正确");
                store.newCode(str("mobile"));
                return ok(null);
            case "user/register": {
                String phone = str("mobile");
                if (!store.checkCode(phone, form.get("code"))) return fail("验证码错误");
                if (store.byPhone(phone) != null) return fail("手机号已注册");
                return session(store.create(phone, str("pwd")));
            }
            case "user/login": {
                Store.User u = store.byPhone(str("mobile"));
                if (u == null) return fail("账号不存在");
                if (!u.password.equals(str("pwd"))) return fail("密码错误");
                return session(u);
            }
            case "user/reset_password": {
                Store.User u = store.byPhone(str("mobile"));
                if (u == null) return fail("账号不存在");
                if (!store.checkCode(u.phone, form.get("code"))) return fail("验证码错误");
                u.password = str("pwd");
                return ok(null);
            }
            case "user/change_password": {
                Store.User u = need();
                if (!u.password.equals(str("old_pwd"))) return fail("原密码错误");
                u.password = str("pwd");
                return ok(null);
            }
            case "user/check_up": {
                Store.User u = need();
                Map<String, Object> d = new LinkedHashMap<>();
                // a nickname and a face; a birthday missing (accounts from before it was asked) the match tab asks for
                d.put("perfect_info", u.nickname.isEmpty() || u.album.isEmpty() ? 1 : 0);
                OldIm.Extra x = im.extra(u.uid);
                d.put("is_update", im.release > x.releaseSeen ? 1 : 0);
                x.releaseSeen = Math.max(x.releaseSeen, im.release);
                d.put("fver", im.extra(u.uid).fver);
                return ok(d);
            }
            case "user/my_info": return ok(profile(need()));
            case "user/users_info": {
                need();
                List<Object> list = new ArrayList<>();
                for (String key : str("uids").split(",")) {
                    Store.User u = store.user(key.contains("_") ? key.substring(0, key.lastIndexOf('_')) : key);
                    if (u != null) list.add(profile(u));
                }
                return ok(list);
            }
            case "user/set_base_info": return setBaseInfo(need());
            case "user/set_tags": {
                Store.User u = need();
                List<String> tags = GSON.fromJson(str("selftags"), List.class);
                im.extra(u.uid).selftags = tags == null ? new ArrayList<>() : tags;
                im.profileChanged(u.uid);
                return ok(null);
            }
            case "user/upload_pic": {
                need();
                String url = save("file");
                if (url == null) return fail("没有收到图片");
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("url", rel(url));
                return ok(d);
            }
            case "tags/hot": need(); return ok(hotTags());
            case "match/neighbors": return neighbors(need());
            case "match/follow_like": return followLike(need());
            case "match/follow_list": {
                Store.User u = need();
                List<Object> follows = new ArrayList<>();
                for (Store.User f : store.matchesOf(u)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uid", String.valueOf(f.uid));
                    m.put("alias", im.aliases.getOrDefault(u.uid + ">" + f.uid, ""));
                    m.put("ftype", 2);
                    m.put("timeline", im.extra(f.uid).lasttime);
                    follows.add(m);
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("fver", im.extra(u.uid).fver);
                d.put("follows", follows);
                return ok(d);
            }
            case "match/enable":
            case "setting/notice":
            case "setting/get": {
                OldIm.Extra x = im.extra(need().uid);
                x.onoff = bit(x.onoff, 1, "near_show");
                x.onoff = bit(x.onoff, 2, "notify_near");
                x.onoff = bit(x.onoff, 4, "notify");
                return ok(null);
            }
            case "friend/alias": {
                Store.User u = need();
                if (store.user(str("fuid")) == null) return fail("用户不存在");
                im.aliases.put(u.uid + ">" + str("fuid").trim(), str("alias"));
                return ok(null);
            }
            case "report/add": {
                Store.User u = need();
                if (store.user(str("obj_uid")) == null) return fail("用户不存在");
                im.reports.add(u.uid + ">" + str("obj_uid").trim() + ":" + str("reason"));
                return ok(null);
            }
            case "moment/send": {
                Store.User u = need();
                OldIm.Moment m = new OldIm.Moment();
                m.id = im.moments.size() + 1;
                m.uid = u.uid;
                m.text = str("text");
                m.img = str("img"); // a picture path as upload_pic gave it
                m.time = System.currentTimeMillis() / 1000;
                im.moments.add(m);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("moment_id", m.id);
                return ok(d);
            }
            case "moment/list": return momentList(need());
            case "moment/list_by_ids":
            case "moment/viewed": {
                Store.User u = need();
                List<OldIm.Moment> list = new ArrayList<>();
                for (String id : str("moment_ids").split(",")) {
                    for (OldIm.Moment m : im.moments) {
                        if (String.valueOf(m.id).equals(id.trim())) {
                            if (action.equals("moment/viewed") && !m.readers.contains(u.uid)) m.readers.add(u.uid);
                            list.add(m);
                        }
                    }
                }
                return moments(u, list, false);
            }
            case "moment/praise": { // a like, as another client sends it
                Store.User u = need();
                for (OldIm.Moment m : im.moments) {
                    if (String.valueOf(m.id).equals(str("moment_id").trim()) && m.praises.putIfAbsent(u.uid, System.currentTimeMillis() / 1000) == null) im.praiseNum(m.uid);
                }
                return ok(null);
            }
            case "moment/praise_list": { // the likes the user's moments got, newest moment first
                Store.User u = need();
                List<Object> list = new ArrayList<>();
                Map<String, Object> liked = new LinkedHashMap<>();
                for (int i = im.moments.size() - 1; i >= 0; i--) {
                    OldIm.Moment m = im.moments.get(i);
                    if (m.uid != u.uid || m.praises.isEmpty()) continue;
                    for (Map.Entry<Integer, Long> p : m.praises.entrySet()) {
                        Store.User a = store.user(String.valueOf(p.getKey()));
                        Map<String, Object> o = new LinkedHashMap<>();
                        o.put("uid", String.valueOf(a.uid));
                        o.put("nickname", a.nickname);
                        o.put("face", face(a));
                        o.put("sex", num(a.sex));
                        o.put("mid", m.id);
                        o.put("time", p.getValue());
                        o.put("isread", m.praisesSeen.contains(a.uid) ? 1 : 0);
                        list.add(o);
                    }
                    m.praisesSeen.clear();
                    m.praisesSeen.addAll(m.praises.keySet());
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("id", m.id);
                    o.put("img", m.img);
                    o.put("content", m.text);
                    liked.put(String.valueOf(m.id), o);
                }
                im.praiseNum(u.uid); // all listed now: none unread
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("list", list);
                d.put("moments", liked);
                d.put("more", 0);
                return ok(d);
            }
            default:
                return fail("unknown api " + action);
        }
    }

    private Map<String, Object> session(Store.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", store.newToken(u));
        d.put("user", profile(u));
        d.put("fver", im.extra(u.uid).fver);
        return ok(d);
    }

    private Map<String, Object> setBaseInfo(Store.User u) {
        OldIm.Extra x = im.extra(u.uid);
        if (form.get("face") != null && !str("face").isEmpty()) {
            if (u.album.isEmpty()) u.album.add(media(abs(str("face"))));
            else u.album.set(0, media(abs(str("face"))));
        }
        if (form.get("photo") != null) {
            u.album.clear();
            for (String url : str("photo").split("\\|")) {
                if (!url.isEmpty()) u.album.add(media(abs(url)));
            }
        }
        if (form.get("sex") != null) u.sex = str("sex");
        if (form.get("nickname") != null) u.nickname = str("nickname");
        if (form.get("birthday") != null) u.birthday = str("birthday");
        if (form.get("about_me") != null) u.description = str("about_me");
        if (form.get("profession") != null) u.job = str("profession");
        if (form.get("birthplace") != null) u.home = str("birthplace");
        if (form.get("oftenplace") != null) u.haunt = str("oftenplace");
        if (form.get("want") != null) x.want = str("want");
        if (form.get("school") != null) x.school = str("school");
        if (form.get("mood") != null) x.mood = num("mood", x.mood);
        if (form.get("selftags") != null) {
            List<String> tags = GSON.fromJson(str("selftags"), List.class);
            x.selftags = tags == null ? new ArrayList<>() : tags;
        }
        im.profileChanged(u.uid);
        return ok(hotTags());
    }

    private static Map<String, Object> hotTags() {
        Map<String, Object> tag = new LinkedHashMap<>();
        tag.put("hot", HOT_TAGS);
        tag.put("min", 1);
        tag.put("max", 5);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tag", tag);
        return d;
    }

    /** Users near by the match settings: sex (0 any), age range; those not swiped and not blocked. */
    private Map<String, Object> neighbors(Store.User u) {
        int sex = num("sex", 0), min = num("min_age", 0), max = num("max_age", 200);
        List<Object> users = new ArrayList<>();
        for (Store.User c : store.cards(u)) {
            int age = age(c.birthday);
            if ((sex == 0 || sex == num(c.sex)) && age >= min && age <= max && (im.extra(c.uid).onoff & 1) == 1) {
                users.add(profile(c));
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("users", users);
        return ok(d);
    }

    /** option 1 likes the other user (both liking makes a match), 0 takes a like back (ends a match). */
    private Map<String, Object> followLike(Store.User u) {
        Store.User other = store.user(str("other_uid"));
        if (other == null || other.uid == u.uid) return fail("用户不存在");
        boolean like = num("option", 0) == 1;
        boolean wasMatched = store.matched(u.uid, other.uid);
        boolean match = store.swipe(u, other, like ? 1 : 0);
        if (!like && wasMatched) {
            store.unmatch(u.uid, other.uid);
            im.followChanged(u.uid, other.uid, -1);
            im.followChanged(other.uid, u.uid, -1);
        } else if (match && !wasMatched) {
            im.followChanged(u.uid, other.uid, 2);
            im.followChanged(other.uid, u.uid, 2);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("ftype", match ? 2 : like ? 1 : -1);
        d.put("islike", like ? 1 : 0);
        return ok(d);
    }

    /** fuid: that user's moments; else (type 1) my matches' moments, or all moments of the sex asked. */
    private Map<String, Object> momentList(Store.User u) {
        int last = num("last_id", Integer.MAX_VALUE), sex = num("sex", 0);
        List<OldIm.Moment> list = new ArrayList<>();
        for (int i = im.moments.size() - 1; i >= 0; i--) {
            OldIm.Moment m = im.moments.get(i);
            Store.User author = store.user(String.valueOf(m.uid));
            boolean wanted = form.get("fuid") != null ? str("fuid").trim().equals(String.valueOf(m.uid))
                    : num("type", 0) == 2 ? store.matched(u.uid, m.uid) || m.uid == u.uid // 0 all, 1 same city, 2 matched
                    : (sex == 0 || sex == num(author.sex)) && (num("type", 0) != 1 || author.city.equals(u.city));
            if (m.id < last && wanted) list.add(m);
        }
        return moments(u, list, true);
    }

    private Map<String, Object> moments(Store.User u, List<OldIm.Moment> all, boolean paged) {
        int page = 20;
        List<Object> out = new ArrayList<>();
        for (OldIm.Moment m : paged && all.size() > page ? all.subList(0, page) : all) {
            Store.User a = store.user(String.valueOf(m.uid));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", m.id);
            o.put("uid", String.valueOf(m.uid));
            o.put("nickname", a.nickname);
            o.put("face", face(a));
            o.put("sex", num(a.sex));
            o.put("img", m.img);
            o.put("content", m.text);
            o.put("latlng", latlng(a));
            o.put("address", a.city);
            o.put("time", m.time);
            o.put("praise_num", m.praises.size());
            o.put("ispraise", m.praises.containsKey(u.uid) ? 1 : 0);
            o.put("isread", m.readers.contains(u.uid) ? 1 : 0);
            out.add(o);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("moments", out);
        d.put("more", paged && all.size() > page ? 1 : 0);
        return ok(d);
    }

    /** A user as the older screens read one (MyUserInfoResponse.Data, Neighbor). */
    private Map<String, Object> profile(Store.User u) {
        OldIm.Extra x = im.extra(u.uid);
        List<Object> photos = new ArrayList<>();
        for (Map<String, Object> m : u.album) photos.add(rel(String.valueOf(m.get("resource"))));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uid", String.valueOf(u.uid));
        p.put("nickname", u.nickname);
        p.put("face", face(u));
        p.put("sex", num(u.sex));
        p.put("uver", x.uver);
        p.put("star", x.star);
        p.put("profession", u.job);
        p.put("photo_list", photos);
        p.put("birthday", u.birthday);
        p.put("birthplace", u.home);
        p.put("about_me", u.description);
        p.put("latlng", latlng(u));
        p.put("lasttime", x.lasttime);
        p.put("onoff", u.album.isEmpty() ? x.onoff : x.onoff | 0x10); // 0x10: the face photo passed review
        p.put("selftags", x.selftags);
        p.put("want", x.want);
        p.put("mood", x.mood);
        p.put("school", x.school);
        p.put("oftenplace", u.haunt);
        String[] filled = {u.nickname, u.birthday, face(u), u.job, u.home, u.description, u.haunt, x.want, x.school};
        int n = 0;
        for (String f : filled) n += f == null || f.isEmpty() ? 0 : 1;
        p.put("dataper", n * 100 / filled.length + "%");
        if (me != null && me.uid != u.uid) {
            Integer likesMe = store.swipes.get(u.uid + ">" + me.uid), liked = store.swipes.get(me.uid + ">" + u.uid);
            p.put("like_me", likesMe != null && likesMe > 0 ? 1 : 0);
            p.put("islike", liked != null && liked > 0 ? 1 : 0);
        }
        int moments = 0;
        for (OldIm.Moment m : im.moments) moments += m.uid == u.uid ? 1 : 0;
        p.put("moment_num", moments);
        p.put("praise_num", 0);
        return p;
    }

    private String face(Store.User u) {
        return u.album.isEmpty() ? "" : rel(String.valueOf(u.album.get(0).get("resource")));
    }

    /**
     * The older screens show a picture at their image host + its path; the image host is this server's
     * /files/ (the current API keeps whole URLs in the shared album).
     */
    private String rel(String url) {
        return url.startsWith(base + "/files/") ? url.substring((base + "/files/").length()) : url;
    }

    private String abs(String path) {
        return path.startsWith("http://") || path.startsWith("https://") ? path : base + "/files/" + path;
    }

    private static String latlng(Store.User u) {
        return u.lat == 0 && u.lng == 0 ? "" : u.lat + ":" + u.lng;
    }

    private static Map<String, Object> media(String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resource", url);
        m.put("thumb", url);
        m.put("type", 1);
        m.put("head", 0);
        return m;
    }

    private static int age(String birthday) {
        try {
            return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private int bit(int onoff, int bit, String key) {
        if (form.get(key) == null) return onoff;
        return num(key, 0) == 1 ? onoff | bit : onoff & ~bit;
    }

    private String save(String field) {
        byte[] bytes = form.files.get(field);
        if (bytes == null) return null;
        String name = form.fileNames.get(field);
        String key = "old/" + UUID.randomUUID() + (name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        try {
            File f = new File(server.files, key);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            return base + "/files/" + key;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Store.User need() {
        if (me == null) throw new Api.NotLoggedIn();
        return me;
    }

    private String str(String k) {
        String v = form.get(k);
        return v == null ? "" : v;
    }

    private int num(String k, int def) {
        try {
            return Integer.parseInt(form.get(k).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static int num(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> ok(Object data) {
        return reply(1, "ok", data);
    }

    private static Map<String, Object> fail(String msg) {
        return reply(0, msg, null);
    }

    private static Map<String, Object> reply(int ret, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", ret);
        r.put("msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }
}
