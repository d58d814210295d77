package com.brivivan.miao.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The current app's HTTP API on the stub server: one method a path (module/action, whatever host or
 * version prefix comes before), form fields in, JSON with status (1 ok) and error out.
 */
class Api {

    private static final Gson GSON = new Gson();
    private final StubServer server;
    private final Store store;
    private final StubServer.Form form;
    private final String base;
    private Store.User me;

    Api(StubServer server, StubServer.Form form, String base) {
        this.server = server;
        this.store = server.store;
        this.form = form;
        this.base = base;
    }

    String dispatch(String path) {
        String[] parts = path.replaceAll("/+$", "").split("/");
        String action = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
        if (action.equals("/upload") || path.equals("/upload")) return upload();
        Map<String, Object> r;
        synchronized (store) {
            if (form.get("token") != null) {
                me = store.session(form.get("uid"), form.get("token"));
                if (me == null) return json(fail("登录已失效，请重新登录"));
            }
            try {
                r = call(action);
            } catch (NotLoggedIn e) {
                r = fail("请先登录");
            }
        }
        return json(r);
    }

    private Map<String, Object> call(String action) {
        switch (action) {
            // ---- auth
            case "auth/send_checkcode": return sendCode();
            case "auth/verify_checkcode":
                return store.checkCode(form.get("phone"), form.get("check_code")) ? ok() : fail("验证码错误");
            case "auth/check_nickname":
                return store.byNickname(form.get("nickname")) == null ? ok() : fail("昵称已被使用");
            case "auth/reg": return register();
            case "auth/login": return login();
            case "auth/logout": store.logout(need()); return ok();
            case "auth/save_password":
            case "auth/login_save_password": return savePassword();
            case "auth/check_account_number": {
                Store.User u = store.byPhone(form.get("phone"));
                return u != null && u.password.equals(form.get("password")) ? ok() : fail("密码错误");
            }
            case "auth/third_party_login":
            case "auth/check_open_id": return fail("第三方登录不可用");
            case "auth/click_qq_wx_statis": return ok();
            // ---- im
            case "im/server_ip": {
                Map<String, Object> r = ok();
                r.put("ip", "127.0.0.1");
                r.put("port", String.valueOf(server.im.port()));
                return r;
            }
            case "im/users_info": {
                List<Object> list = new ArrayList<>();
                for (String oid : String.valueOf(form.get("oids")).split(",")) {
                    Store.User u = store.user(oid);
                    if (u != null) list.add(user(u));
                }
                Map<String, Object> r = ok();
                r.put("list", list);
                return r;
            }
            case "im/save_devicetoken": need(); return ok();
            case "im/upload_voice": {
                need();
                Map<String, Object> r = ok();
                r.put("path", save("voice"));
                return r;
            }
            // ---- visitor
            case "visitor/user_info": {
                need();
                Store.User u = store.user(form.get("oid"));
                if (u == null) return fail("用户不存在");
                Map<String, Object> r = user(u);
                r.put("status", 1);
                return r;
            }
            case "visitor/user_info_edit": return editUser();
            case "visitor/get_user_tag_list": return list(new ArrayList<>());
            // ---- user
            case "user/get_user_set": {
                Store.User u = need();
                Map<String, Object> r = ok();
                r.put("matched", u.matched);
                r.put("news", u.news);
                r.put("thumb", u.thumb);
                return r;
            }
            case "user/set_user_tips": {
                Store.User u = need();
                u.matched = num("matched", u.matched);
                u.news = num("news", u.news);
                u.thumb = num("thumb", u.thumb);
                return ok();
            }
            case "user/save_user_border_id": need().borderId = str("border_id"); return ok();
            case "user/get_slim_user_info": {
                need();
                Store.User u = store.user(form.get("oid"));
                if (u == null) return fail("用户不存在");
                Map<String, Object> r = user(u);
                r.put("status", 1);
                return r;
            }
            case "user/phone_user_info": {
                need();
                Store.User u = store.byPhone(form.get("phone"));
                if (u == null) return fail("用户不存在");
                Map<String, Object> r = user(u);
                r.put("status", 1);
                return r;
            }
            case "user/invite": {
                Map<String, Object> r = ok();
                r.put("invite_code", String.valueOf(need().uid));
                return r;
            }
            case "user/get_vip_info":
            case "user/get_vip_border_lists":
            case "glory/user_glory":
            case "bubble/bubble_list":
            case "expression/list":
            case "pay/get_gift_list":
            case "pay/get_diamond_list":
            case "pay/get_vip_list":
            case "pay/get_product_list":
            case "pay/get_cash_accounts":
            case "pay/glamour_detail":
            case "lbs/roam_city_list":
            case "lbs/search_roam_city":
                need();
                return list(new ArrayList<>());
            // ---- feed
            case "feed/recommend": {
                Store.User u = need();
                List<Object> list = new ArrayList<>();
                for (Store.User c : store.cards(u)) list.add(user(c));
                Map<String, Object> r = list(list);
                r.put("polling_times", 0);
                return r;
            }
            case "feed/like": return like();
            case "feed/slide_failed": need(); return ok();
            case "feed/get_match_list": {
                Store.User u = need();
                List<Object> list = new ArrayList<>();
                for (Store.User m : store.matchesOf(u)) list.add(user(m));
                Map<String, Object> r = list(new ArrayList<>());
                r.put("chat_list", list);
                return r;
            }
            case "feed/return_prev": {
                Store.User u = need();
                if (u.vip == 0) return fail("开通VIP后可以反悔");
                Store.User back = store.undo(u);
                return back == null ? fail("没有可以反悔的卡片") : ok();
            }
            case "feed/index_start_pic": return list(new ArrayList<>());
            case "feed/create": {
                Store.User u = need();
                String url = save("resource");
                Map<String, Object> media = media(url, num("head", 0));
                if (num("head", 0) == 1 && !u.album.isEmpty()) u.album.set(0, media);
                else u.album.add(media);
                return uploadResult(url);
            }
            case "feed/exchange": {
                Store.User u = need();
                u.album.clear();
                u.album.addAll(GSON.fromJson(str("album"), List.class));
                return ok();
            }
            case "feed/delete": {
                String res = str("resource");
                need().album.removeIf(m -> res.equals(m.get("resource")));
                return ok();
            }
            case "feed/send_snap_chat": need(); return ok();
            // ---- resource
            case "resource/get_upload_sign": {
                need();
                Map<String, Object> sign = new LinkedHashMap<>();
                sign.put("host", base);
                sign.put("upload", base + "/upload");
                sign.put("type", num("type", 1));
                sign.put("accessid", "stub");
                sign.put("policy", UUID.randomUUID().toString());
                sign.put("signature", "");
                sign.put("callback", "");
                sign.put("filename", "u" + me.uid + "/" + UUID.randomUUID() + "." + str("ext"));
                List<Object> list = new ArrayList<>();
                list.add(sign);
                return list(list);
            }
            // ---- lbs
            case "lbs/update_location": {
                Store.User u = need();
                u.lat = Double.parseDouble(str("lat").isEmpty() ? "0" : str("lat"));
                u.lng = Double.parseDouble(str("lng").isEmpty() ? "0" : str("lng"));
                u.province = str("province");
                u.city = str("city");
                u.area = str("area");
                return ok();
            }
            // ---- report
            case "report/add_blacklist": store.block(need().uid, num("oid", 0)); return ok();
            case "report/dissolve_match": store.unmatch(need().uid, num("oid", 0)); return ok();
            // ---- pay: a purchase needs the payment service, which stays unpaid here
            case "pay/wallet":
            case "pay/get_account": {
                Map<String, Object> r = ok();
                r.put("diamond", need().diamond);
                return r;
            }
            case "pay/charge":
            case "pay/vip":
            case "pay/buy_like":
            case "pay/buy_super_like":
            case "pay/cash":
            case "pay/set_gold_like":
            case "pay/set_lucky_bag":
            case "pay/set_gift":
                need();
                return fail("支付服务不可用：未支付");
            case "pay/check_order": need(); return fail("订单未支付");
            case "version/get": {
                Map<String, Object> r = ok();
                r.put("update_type", 0);
                return r;
            }
            default:
                return fail("unknown api " + action);
        }
    }

    private Map<String, Object> sendCode() {
        String phone = str("phone");
        boolean registering = "1".equals(form.get("type"));
        if (registering && store.byPhone(phone) != null) {
            Map<String, Object> r = fail("手机号已注册");
            r.put("errno", 1006);
            return r;
        }
        if (!registering && store.byPhone(phone) == null) {
            Map<String, Object> r = fail("手机号未注册");
            r.put("errno", 1007);
            return r;
        }
        store.newCode(phone);
        return ok();
    }

    private Map<String, Object> register() {
        String phone = str("phone");
        if (!store.checkCode(phone, form.get("check_code"))) return fail("验证码错误");
        if (store.byPhone(phone) != null) return fail("手机号已注册");
        Store.User u = store.create(phone, str("password"));
        u.nickname = str("nickname");
        u.sex = str("sex");
        u.birthday = str("birthday");
        if (form.files.containsKey("album")) u.album.add(media(save("album"), 1));
        return session(u);
    }

    private Map<String, Object> login() {
        Store.User u = store.byPhone(str("phone"));
        if (u == null) return fail("账号不存在");
        if (!u.password.equals(str("password"))) return fail("密码错误");
        return session(u);
    }

    private Map<String, Object> savePassword() {
        Store.User u = store.byPhone(str("phone"));
        if (u == null) return fail("账号不存在");
        if (!store.checkCode(u.phone, form.get("check_code"))) return fail("验证码错误");
        u.password = str("password");
        return session(u);
    }

    private Map<String, Object> session(Store.User u) {
        Map<String, Object> r = ok();
        r.put("uid", String.valueOf(u.uid));
        r.put("token", store.newToken(u));
        return r;
    }

    private Map<String, Object> editUser() {
        Store.User u = need();
        if (form.get("nickname") != null) u.nickname = str("nickname");
        if (form.get("birthday") != null) u.birthday = str("birthday");
        if (form.get("description") != null) u.description = str("description");
        if (form.get("job") != null) u.job = str("job");
        if (form.get("haunt") != null) u.haunt = str("haunt");
        if (form.get("home") != null) u.home = str("home");
        if (form.get("interest") != null) u.interest = str("interest");
        if (form.get("character") != null) u.character = str("character");
        if (form.get("border_id") != null) u.borderId = str("border_id");
        if (form.get("album") != null) {
            List<Map<String, Object>> album = GSON.fromJson(str("album"), List.class);
            u.album.clear();
            if (album != null) u.album.addAll(album);
        }
        return ok();
    }

    private Map<String, Object> like() {
        Store.User u = need();
        Store.User other = store.user(form.get("oid"));
        if (other == null) return fail(str("oid"));
        int type = num("type", 1);
        boolean match = store.swipe(u, other, type);
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("oid", String.valueOf(other.uid));
        content.put("match", match ? 1 : 0);
        content.put("type", type);
        Map<String, Object> r = ok();
        r.put("content", content);
        return r;
    }

    /** The form upload host: stores the file under the signed key and reports it as the callback would. */
    private String upload() {
        String key = form.get("key") == null ? UUID.randomUUID().toString() : form.get("key");
        String url = saveAs(firstFile(), key.replaceAll("[^A-Za-z0-9_./-]", "_").replace("..", "_"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ret", url == null ? 0 : 1);
        data.put("resource", url);
        data.put("thumb", url);
        data.put("type", num("x:type", 1));
        Map<String, Object> r = ok();
        r.put("data", GSON.toJson(data));
        return json(r);
    }

    private Map<String, Object> uploadResult(String url) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ret", url == null ? 0 : 1);
        data.put("resource", url);
        data.put("thumb", url);
        data.put("type", 1);
        Map<String, Object> r = ok();
        r.put("data", data);
        return r;
    }

    private byte[] firstFile() {
        return form.files.isEmpty() ? null : form.files.values().iterator().next();
    }

    private String save(String field) {
        String name = form.fileNames.get(field);
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        return saveAs(form.files.get(field), UUID.randomUUID() + ext);
    }

    private String saveAs(byte[] bytes, String key) {
        if (bytes == null) return null;
        try {
            File f = new File(server.files, key);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), bytes);
            return base + "/files/" + key;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private Map<String, Object> user(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", String.valueOf(u.uid));
        m.put("nickname", u.nickname);
        m.put("sex", u.sex);
        m.put("birthday", u.birthday);
        m.put("age", age(u.birthday));
        m.put("description", u.description);
        m.put("job", u.job);
        m.put("haunt", u.haunt);
        m.put("home", u.home);
        m.put("character", u.character);
        m.put("interest", u.interest);
        m.put("album", u.album);
        m.put("head", u.album.isEmpty() ? "" : u.album.get(0).get("resource"));
        m.put("avatar", m.get("head"));
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("area", u.area);
        m.put("vip", u.vip);
        if (me != null && me.uid == u.uid) m.put("diamond", u.diamond);
        return m;
    }

    private static Map<String, Object> media(String url, int head) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resource", url);
        m.put("thumb", url);
        m.put("type", 1);
        m.put("head", head);
        return m;
    }

    private static int age(String birthday) {
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Store.User need() {
        if (me == null) throw new NotLoggedIn();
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

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", 1);
        return r;
    }

    private static Map<String, Object> fail(String error) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", 0);
        r.put("error", error);
        return r;
    }

    private static Map<String, Object> list(List<Object> list) {
        Map<String, Object> r = ok();
        r.put("list", list);
        return r;
    }

    private static String json(Map<String, Object> r) {
        return GSON.toJson(r);
    }

    /** A call that needs uid and token came without them. */
    static class NotLoggedIn extends RuntimeException {
    }
}
