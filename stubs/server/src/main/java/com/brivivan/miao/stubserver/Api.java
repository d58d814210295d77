/*
 * Answers each app HTTP request by taking the last two path segments as a module/action pair and
 * switching on it. Form fields are read through str and num, and the reply is JSON in which status
 * 1 means success and status 0 carries an error text. dispatch holds the Store lock for the whole
 * call: a sent token is first resolved into me, and need() throws NotLoggedIn without it, which
 * turns into a failure reply. Match notices are only collected in pushes during a call and sent
 * over IM after the lock is released. Uploads and generated one-colour pictures are written under
 * the server's files directory and returned as addresses under base. Orders that need the outside
 * payment service are never marked paid.
 */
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
    /** The products on sale: id, name, price (yuan), then VIP days or diamonds (+ diamonds given). */
    private static final Object[][] VIP_PRODUCTS = {{1, "1个月会员", 30f, 30}, {2, "3个月会员", 78f, 90}, {3, "12个月会员", 238f, 365}};
    private static final String[][] FRAMES = {{"1", "樱花"}, {"2", "星空"}, {"3", "皇冠"}};
    /** The colour of each frame's pictures (its banner and main picture a shade darker each). */
    private static final int[] FRAME_COLOURS = {0xF8A5C2, 0x7B8CDE, 0xF5C242};
    /** The chat bubbles: id, type (1 = VIP only), colour of the picture. */
    private static final int[][] BUBBLES = {{1, 0, 0x7ED321}, {2, 0, 0x4A90E2}, {3, 1, 0xD0021B}};
    private static final Object[][] DIAMOND_PRODUCTS = {{11, "60钻石", 6f, 60, 0}, {12, "300钻石", 30f, 300, 30}, {13, "980钻石", 98f, 980, 120}};
    /** The tags the server offers to pick from: characters, jobs, and interests by category. */
    private static final String[] CHARACTER_TAGS = {"开朗", "安静", "幽默", "文艺", "直率", "宅"};
    private static final String[] JOB_TAGS = {"学生", "程序员", "设计师", "医生", "教师", "摄影师"};
    private static final String[][] INTEREST_TAGS = {{"西藏", "日本", "海岛"}, {"火锅", "寿司", "烧烤"}, {"猫", "狗"},
            {"跑步", "游泳", "篮球"}, {"流行", "摇滚", "民谣"}, {"小说", "历史"}, {"科幻", "喜剧"}, {"苹果", "耐克"},
            {"王者荣耀", "我的世界"}, {"周杰伦", "陈奕迅"}};
    /** Packs of likes (list type 2) and super likes (3) paid in diamonds: id, name, diamonds, count, list type. */
    private static final Object[][] LIKE_PACKS = {{21, "10次喜欢", 60, 10, 2}, {22, "30次喜欢", 150, 30, 2},
            {31, "1次超级喜欢", 60, 1, 3}, {32, "5次超级喜欢", 250, 5, 3}};
    /** Diamonds a gold like costs. */
    private static final int GOLD_LIKE_DIAMONDS = 300;
    /** Cash-out: glamour for one yuan, the smallest and largest sum (yuan), requests a day. */
    private static final int GLAMOUR_PER_YUAN = 10, CASH_TIMES_A_DAY = 3;
    private static final float CASH_MIN = 1f, CASH_MAX = 500f;
    /** How many users one user may invite by phone. */
    private static final int INVITE_QUOTA = 3;
    /** Cities a user may roam to: province, city, area, lat, lng. */
    private static final String[][] CITIES = {
            {"北京市", "北京市", "东城区", "39.9288", "116.4164"},
            {"上海市", "上海市", "黄浦区", "31.2317", "121.4846"},
            {"广东省", "广州市", "越秀区", "23.1291", "113.2644"},
            {"浙江省", "杭州市", "上城区", "30.2741", "120.1551"},
            {"四川省", "成都市", "锦江区", "30.5728", "104.0668"},
    };
    /** Gifts on offer: name, price in diamonds, words offered with it; the id is the index + 1. */
    private static final String[][] GIFTS = {
            {"玫瑰", "10", "送你一朵玫瑰"}, {"巧克力", "30", "甜甜的给你"}, {"钻戒", "520", "嫁给我吧"},
    };
    /** The colour of each gift's picture. */
    private static final int[] GIFT_COLOURS = {0xE0245E, 0x8B572A, 0xB8E0F5};
    /** The honour levels: first grade, name, grades, description, diamonds held to reach it, page and
     * card colours, likes a day (0 without limit), super likes a day. */
    private static final Object[][] LEVELS = {
            {1, "Bronze", "LV1-5", "初来乍到", 0, "b08d57", "8c6d3f", 50, 1},
            {6, "Silver", "LV6-10", "小有名气", 100, "a8a9ad", "7d7e82", 100, 3},
            {11, "Gold", "LV11-15", "万人瞩目", 500, "d4af37", "a8871f", 0, 5},
    };
    private final StubServer server;
    private final Store store;
    private final StubServer.Form form;
    private final String base;
    private Store.User me;
    /** System messages to send once the store is let go: receiver, text. */
    private final List<Object[]> pushes = new ArrayList<>();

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
            if (form.get("token") != null && !form.get("token").isEmpty()) {
                me = store.session(form.get("uid"), form.get("token"));
                if (me == null) return json(fail("登录已失效，请重新登录"));
                me.active = System.currentTimeMillis();
            }
            try {
                r = call(action);
            } catch (NotLoggedIn e) {
                r = fail("请先登录");
            }
        }
        for (Object[] p : pushes) server.im.sessions().system((Integer) p[0], (String) p[1]);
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
            case "auth/save_password": return savePassword();
            case "auth/login_save_password": {
                // 已登录时修改密码：凭 uid/token，不需要验证码
                Store.User u = need();
                u.password = str("password");
                return session(u);
            }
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
            case "visitor/get_user_tag_list": {
                // tag_type 1 character, 2 job, 3 interests of category c_id (1 travel ... 10 singers)
                int type = num("tag_type", 1), cat = num("c_id", 0);
                String[] tags = type == 1 ? CHARACTER_TAGS : type == 2 ? JOB_TAGS
                        : cat >= 1 && cat <= INTEREST_TAGS.length ? INTEREST_TAGS[cat - 1] : new String[0];
                return list(new ArrayList<>(java.util.Arrays.asList((Object[]) tags)));
            }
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
            case "user/save_user_border_id": {
                // a frame of the list, worn by a VIP
                Store.User u = need();
                if (u.vip == 0) return fail("开通VIP后可以使用头像框");
                if (frame(str("border_id")) == null) return fail("头像框不存在");
                u.borderId = str("border_id");
                return ok();
            }
            case "user/get_slim_user_info": {
                // without oid: the caller's own, with the greetings left today
                Store.User u = form.get("oid") == null ? need() : store.user(form.get("oid"));
                if (u == null) return fail("用户不存在");
                Map<String, Object> r = user(u);
                r.put("status", 1);
                if (u == me) r.put("hi_num", u.hiLeft);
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
                Store.User u = need();
                Map<String, Object> r = ok();
                r.put("invite_code", String.valueOf(u.uid));
                r.put("invite_all_num", INVITE_QUOTA);
                r.put("have_invite_num", store.invitedBy(u).size());
                r.put("glory_grade_fullname", "");
                r.put("invite_orth_glory_fullname", "");
                r.put("my_invite_glory_fullname", "");
                r.put("share_url", base + "/share?uid=" + u.uid);
                r.put("share_title", "邀请你来玩");
                r.put("share_desc", u.nickname + " 邀请你加入");
                r.put("share_pic", "");
                return r;
            }
            case "user/set_user_power": {
                Store.User u = need();
                Store.User other = store.user(form.get("oid"));
                if (other == null || other == u) return fail("用户不存在");
                if (other.invitedBy != 0) return fail("该用户已被邀请");
                if (store.invitedBy(u).size() >= INVITE_QUOTA) return fail("邀请名额已用完");
                other.invitedBy = u.uid;
                return ok();
            }
            case "user/get_vip_info": {
                need();
                Map<String, Object> r = ok();
                r.put("banner", new ArrayList<>());
                r.put("vip_product", products(VIP_PRODUCTS));
                r.put("vip_package", new ArrayList<>());
                return r;
            }
            case "pay/get_diamond_list": need(); return list(products(DIAMOND_PRODUCTS));
            case "user/get_vip_border_lists": {
                // the avatar frames VIP users may wear (FrameInfo: id, name, image, banner, main_pic)
                need();
                List<Object> list = new ArrayList<>();
                for (String[] f : FRAMES) list.add(frame(f[0]));
                return list(list);
            }
            case "bubble/bubble_list": {
                // the chat bubbles (BubbleShopInfo: bubble_id, bubble_type 1 = VIP only, bubble_preview), pictures served
                need();
                List<Object> list = new ArrayList<>();
                for (int[] b : BUBBLES) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("bubble_id", b[0]);
                    m.put("bubble_type", b[1]);
                    m.put("bubble_preview", picture("bubble" + b[0] + ".png", b[2]));
                    list.add(m);
                }
                return list(list);
            }
            case "glory/user_glory": return glory(store.user(form.get("oid")));
            case "glory/show_level_info": {
                need();
                int grade = num("glory_grade", 1), i = LEVELS.length - 1;
                while (i > 0 && (Integer) LEVELS[i][0] > grade) i--;
                Map<String, Object> r = level(i);
                r.put("status", 1);
                return r;
            }
            case "pay/glamour_detail": return balanceDetail(need(), num("page", 1));
            case "pay/get_product_list": {
                // the packs of one list type (2 likes, 3 super likes), priced in diamonds (goods type 3:
                // not a VIP offer, 1, nor one got by sharing, 2)
                need();
                List<Object> list = new ArrayList<>();
                for (Object[] p : LIKE_PACKS) {
                    if ((Integer) p[4] != num("type", 0)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", p[0]);
                    m.put("name", p[1]);
                    m.put("diamond", p[2]);
                    m.put("get_results", p[3]);
                    m.put("describe", p[1]);
                    m.put("goods_type", 3);
                    list.add(m);
                }
                return list(list);
            }
            case "pay/get_vip_list": need(); return list(new ArrayList<>());
            case "pay/get_cash_accounts": {
                Map<String, Object> r = ok();
                r.put("cash_accounts", need().cashAccounts);
                return r;
            }
            case "pay/set_pay_account": {
                Store.User u = need();
                if (str("name").isEmpty() || str("account").isEmpty()) return fail("请填写收款人姓名和账号");
                keepAccount(u, num("type", 0), str("name"), str("account"));
                return ok();
            }
            // ---- roaming cities: the list offered first, then a search by name
            case "lbs/roam_city_list":
            case "lbs/search_roam_city": {
                need();
                List<Object> list = new ArrayList<>();
                boolean search = action.equals("lbs/search_roam_city");
                // the first three are offered, a search looks through all
                for (String[] c : search ? CITIES : java.util.Arrays.copyOf(CITIES, 3)) {
                    if (search && !c[1].contains(str("city"))) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("province", c[0]);
                    m.put("city", c[1]);
                    m.put("area", c[2]);
                    m.put("lat", Double.parseDouble(c[3]));
                    m.put("lng", Double.parseDouble(c[4]));
                    list.add(m);
                }
                return list(list);
            }
            // ---- sticker packs (Stickers)
            case "expression/list": {
                need();
                List<Object> list = new ArrayList<>();
                for (Stickers.Pack p : server.stickers.packs) list.add(server.stickers.info(p, base, false));
                return list(list);
            }
            case "expression/info": {
                need();
                Stickers.Pack p = server.stickers.find(str("id"));
                if (p == null) return fail("表情包不存在");
                Map<String, Object> r = ok();
                r.put("list", server.stickers.info(p, base, true));
                return r;
            }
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
                List<Object> list = new ArrayList<>(), greets = new ArrayList<>();
                for (Store.User m : store.matchesOf(u)) {
                    (store.chats.contains(Store.pair(u.uid, m.uid)) ? list : greets).add(user(m));
                }
                Map<String, Object> r = list(greets);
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
                // one sign for each type asked for ("101,101" for two pictures), each with its extension
                need();
                String[] types = str("type").split(","), exts = str("ext").split(",");
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < types.length; i++) {
                    Map<String, Object> sign = new LinkedHashMap<>();
                    sign.put("host", base + "/upload");
                    sign.put("upload", base + "/upload");
                    try {
                        sign.put("type", Integer.parseInt(types[i].trim()));
                    } catch (NumberFormatException e) {
                        sign.put("type", 1);
                    }
                    sign.put("accessid", "stub");
                    sign.put("policy", UUID.randomUUID().toString());
                    sign.put("signature", "");
                    sign.put("callback", "");
                    sign.put("filename", "u" + me.uid + "/" + UUID.randomUUID() + "." + exts[Math.min(i, exts.length - 1)].trim());
                    list.add(sign);
                }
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
            case "pay/wallet": return wallet(need());
            case "pay/get_account": {
                // the account (UserAccount): the diamonds held are the balance paid from
                Store.User u = need();
                Map<String, Object> r = ok();
                r.put("uid", String.valueOf(u.uid));
                r.put("diamond", u.diamond);
                r.put("balance", u.diamond);
                r.put("has_pay_password", u.payPassword == null ? 0 : 1);
                return r;
            }
            case "pay/charge":
            case "pay/vip": {
                // an order for a product of the catalogue, left unpaid: the payment service can't be had
                Store.User u = need();
                int id = num(action.equals("pay/vip") ? "vip" : "goods_id", 0);
                if (product(action.equals("pay/vip") ? VIP_PRODUCTS : DIAMOND_PRODUCTS, id) == null) return fail("商品不存在");
                Map<String, Object> r = ok();
                r.put("pay_type", num("pay_type", 0));
                r.put("state", 0);
                r.put("diamond", u.diamond);
                return r;
            }
            case "pay/buy_like":
            case "pay/buy_super_like": {
                // a pack of likes or super likes, paid from the diamonds held
                Store.User u = need();
                Object[] pack = product(LIKE_PACKS, num("goods_id", 0));
                if (pack == null || (Integer) pack[4] != (action.equals("pay/buy_like") ? 2 : 3)) return fail("商品不存在");
                if (u.diamond < (Integer) pack[2]) return fail("钻石不足");
                u.diamond -= (Integer) pack[2];
                if ((Integer) pack[4] == 2) u.thumbLeft += (Integer) pack[3];
                else u.superLeft += (Integer) pack[3];
                return paidWithDiamonds(u, (Integer) pack[3]);
            }
            case "pay/set_gold_like": {
                // gold likes on one card, paid from the diamonds held; a gold like is a like (type 3)
                Store.User u = need();
                Store.User other = store.user(form.get("oid"));
                int multiple = num("multiple", 0);
                if (other == null || other == u || multiple <= 0) return fail("参数错误");
                if (u.diamond < multiple * GOLD_LIKE_DIAMONDS) return fail("钻石不足");
                u.diamond -= multiple * GOLD_LIKE_DIAMONDS;
                if (store.swipe(u, other, 3)) matched(u, other);
                return paidWithDiamonds(u, multiple);
            }
            case "pay/cash": return cash(need());
            // ---- lucky bags, paid from the diamonds the user holds
            case "pay/set_lucky_bag": {
                Store.User u = need();
                int diamond = num("diamond", 0), amount = num("amount", 0);
                if (amount <= 0 || amount > diamond) return fail("福袋参数错误");
                if (u.diamond < diamond) return fail("钻石不足");
                u.diamond -= diamond;
                Store.LuckyBag bag = new Store.LuckyBag();
                bag.key = UUID.randomUUID().toString().replace("-", "");
                bag.uid = u.uid;
                bag.diamond = diamond;
                bag.amount = amount;
                bag.remark = str("remark");
                bag.created = System.currentTimeMillis() / 1000;
                store.luckyBags.put(bag.key, bag);
                String key = bag.key;
                store.balance.add(new Object[]{u.uid, System.currentTimeMillis() / 1000, -diamond, 0, "发出福袋", 0});
                Map<String, Object> r = ok();
                r.put("pub_key", key);
                r.put("diamond", u.diamond);
                return r;
            }
            case "pay/check_lucky_bag":
            case "pay/get_lucky_bag": {
                // the bag as the caller sees it; get takes the caller's share while shares are left
                Store.User u = need();
                Store.LuckyBag bag = store.luckyBags.get(str("key"));
                if (bag == null) return fail("福袋不存在");
                if (action.equals("pay/get_lucky_bag") && bag.takenBy(u.uid) == null) {
                    if (bag.empty()) return fail("手慢了，福袋派完了!");
                    int share = bag.nextShare();
                    long now = System.currentTimeMillis() / 1000;
                    bag.takes.add(new long[]{u.uid, share, now});
                    u.glamour += share;
                    store.balance.add(new Object[]{u.uid, now, share, 106, "领取" + store.users.get(bag.uid).nickname + "的福袋", bag.uid});
                }
                return luckyBag(bag, u);
            }
            case "pay/get_lucky_bag_detail": {
                Store.User u = need();
                Store.LuckyBag bag = store.luckyBags.get(str("key"));
                if (bag == null) return fail("福袋不存在");
                Map<String, Object> r = luckyBag(bag, u);
                r.put("progress", bag.takes.size() + "/" + bag.amount);
                List<Object> list = new ArrayList<>();
                for (long[] t : bag.takes) {
                    Store.User taker = store.users.get((int) t[0]);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("user_nickname", taker.nickname);
                    m.put("user_avatar", head(taker));
                    m.put("glamour", t[1]);
                    m.put("create_time", t[2]);
                    list.add(m);
                }
                r.put("list", list);
                return r;
            }
            // ---- gifts, bought with the diamonds the user holds
            case "pay/get_gift_list": {
                need();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < GIFTS.length; i++) list.add(gift(i + 1));
                return list(list);
            }
            case "pay/set_gift": {
                Store.User u = need();
                Map<String, Object> g = gift(num("goods_id", 0));
                if (g == null || store.user(form.get("oid")) == null) return fail("礼物不存在");
                if (u.diamond < (Integer) g.get("diamond")) return fail("钻石不足");
                u.diamond -= (Integer) g.get("diamond");
                Store.Gift gift = new Store.Gift();
                gift.id = store.gifts.size() + 1;
                gift.from = u.uid;
                gift.to = store.user(form.get("oid")).uid;
                gift.goodsId = (Integer) g.get("id");
                gift.diamond = (Integer) g.get("diamond");
                gift.msg = str("msg");
                gift.created = System.currentTimeMillis() / 1000;
                store.gifts.add(gift);
                Map<String, Object> r = ok();
                r.put("gift_id", gift.id);
                r.put("goods_id", g.get("id"));
                r.put("diamond", u.diamond);
                return r;
            }
            case "pay/get_gift": {
                // a gift in a chat, seen by its sender or receiver; the receiver's first opening takes its glamour
                Store.User u = need();
                int id = num("id", 0);
                Store.Gift gift = id >= 1 && id <= store.gifts.size() ? store.gifts.get(id - 1) : null;
                if (gift == null || gift.from != u.uid && gift.to != u.uid) return fail("礼物不存在");
                boolean first = gift.to == u.uid && gift.taken == 0;
                if (first) {
                    gift.taken = System.currentTimeMillis() / 1000;
                    u.glamour += gift.diamond;
                    Store.User from = store.users.get(gift.from);
                    store.balance.add(new Object[]{u.uid, gift.taken, gift.diamond, 105,
                            from.nickname + " 送你" + gift(gift.goodsId).get("name"), from.uid});
                }
                Map<String, Object> r = ok();
                r.put("id", gift.id);
                r.put("state", gift.taken == 0 ? 0 : 1);
                r.put("uid", String.valueOf(gift.from));
                r.put("oid", String.valueOf(gift.to));
                r.put("glamour_take", gift.diamond);
                r.put("goods_id", gift.goodsId);
                r.put("multiple", 1);
                r.put("create_time", gift.created);
                r.put("take_time", gift.taken);
                r.put("gift_msg", gift.msg);
                r.put("gift", gift(gift.goodsId));
                r.put("is_first", first ? 1 : 0);
                return r;
            }
            case "activity/get_share_info": {
                Store.User u = need();
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("title", "邀请你来玩");
                d.put("description", u.nickname + " 邀请你加入");
                d.put("thumb", head(u));
                d.put("url", base + "/share?uid=" + u.uid);
                d.put("url_inapp", base + "/share?uid=" + u.uid);
                Map<String, Object> r = ok();
                r.put("data", d);
                return r;
            }
            case "pay/check_order": need(); return fail("订单未支付");
            case "pay/set_pay_password": {
                Store.User u = need();
                if (!u.password.equals(str("password"))) return fail("登录密码错误");
                // the old pay password is checked when the phone sends it; without it the login password stands for it
                if (u.payPassword != null && form.get("old_password") != null && !u.payPassword.equals(str("old_password"))) return fail("原支付密码错误");
                if (!str("pay_password").matches("\\d{6}")) return fail("支付密码须为6位数字");
                u.payPassword = str("pay_password");
                return ok();
            }
            case "version/get": {
                Map<String, Object> r = ok();
                boolean newer = store.releaseCode > num("app_version_code", 0);
                r.put("update_type", newer ? store.releaseType : 0);
                if (newer) {
                    r.put("version", store.releaseVersion);
                    r.put("update_desc", store.releaseDesc);
                    r.put("update_url", base + "/files/miao-" + store.releaseVersion + ".apk");
                }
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
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("oid", String.valueOf(other.uid));
        // out of likes (type 1, VIP likes without limit) or super likes (type 3) for today: refused
        int refused = type == 1 && u.vip == 0 && u.thumbLeft <= 0 ? 1 : type == 2 && u.superLeft <= 0 ? 3 : 0;
        if (type == 1 && u.vip == 0 && refused == 0) u.thumbLeft--;
        if (type == 2 && refused == 0) u.superLeft--;
        boolean match = refused == 0 && store.swipe(u, other, type);
        if (match) matched(u, other);
        content.put("match", match ? 1 : 0);
        content.put("type", refused);
        content.put("head", head(other));
        content.put("nickname", other.nickname);
        Calendar midnight = Calendar.getInstance();
        long now = midnight.getTimeInMillis();
        midnight.set(Calendar.HOUR_OF_DAY, 24);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long left = (midnight.getTimeInMillis() - now) / 1000;
        content.put("countdown", String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
        content.put("surplus_thumb", u.thumbLeft);
        content.put("surplus_super_likes", u.superLeft);
        Map<String, Object> r = refused == 0 ? ok() : fail("今天的次数已用完");
        r.put("content", content);
        return r;
    }

    /**
     * Tells both sides of a new match over IM (a system message, type 203, with MatchInfo): the one whose
     * swipe made it (match 0, shown at once) and the other (match 1, a notice).
     */
    private void matched(Store.User swiper, Store.User other) {
        for (Store.User[] side : new Store.User[][]{{swiper, other}, {other, swiper}}) {
            Store.User to = side[0], from = side[1];
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uid", String.valueOf(to.uid));
            info.put("oid", String.valueOf(from.uid));
            info.put("oid_nickname", from.nickname);
            info.put("oid_resource", head(from));
            info.put("match", to == swiper ? 0 : 1);
            info.put("user_nickname", from.nickname);
            info.put("user_age", age(from.birthday));
            info.put("user_sex", from.sex);
            info.put("user_job", from.job);
            info.put("user_description", from.description);
            List<Object> pictures = new ArrayList<>();
            for (Map<String, Object> m : from.album) pictures.add(m.get("resource"));
            info.put("user_resource", pictures);
            // 0 like, 1 super like, 2 gold like: how the other side liked the receiver
            info.put("like_type", store.swiped(from.uid, to.uid) - 1);
            info.put("hi_num", to.hiLeft);
            Map<String, Object> text = new LinkedHashMap<>();
            text.put("type", 203);
            text.put("text", GSON.toJson(info));
            pushes.add(new Object[]{to.uid, GSON.toJson(text)});
        }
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
        m.put("home", parsed(u.home));
        m.put("character", parsed(u.character));
        m.put("interest", interests(u));
        m.put("album", u.album);
        m.put("glory_grade", LEVELS[levelOf(u)][0]);
        m.put("head", head(u));
        m.put("avatar", m.get("head"));
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("area", u.area);
        m.put("distance", distance(u));
        long idle = (System.currentTimeMillis() - u.active) / 60000;
        m.put("update_time", u.active == 0 ? "" : idle < 1 ? "刚刚" : idle < 60 ? idle + "分钟前"
                : idle < 1440 ? idle / 60 + "小时前" : idle / 1440 + "天前");
        m.put("vip", u.vip);
        m.put("vip_border_info", frame(u.borderId));
        m.put("lucky_id", "");
        for (Store.LuckyBag bag : store.luckyBags.values()) if (bag.uid == u.uid && !bag.empty()) m.put("lucky_id", bag.key);
        if (me != null && me.uid == u.uid) {
            m.put("diamond", u.diamond);
            // the privileges a VIP has (undo without limit, who likes me, frames, bubbles, a larger album, gold likes, a roaming city)
            Map<String, Object> power = new LinkedHashMap<>();
            for (String p : new String[]{"infinite_return", "like_me", "border", "bubble", "album", "star", "roam"}) {
                power.put(p, u.vip > 0 ? 1 : 0);
            }
            m.put("glory_vip", power);
        }
        return m;
    }

    /**
     * The interests as the app reads them, [{id: category, content: [{interest_name, common}]}], from the
     * form the edit screen sends, [{type: category, checked: [names]}]; common = the caller has it too.
     */
    private Object interests(Store.User u) {
        Object sent = parsed(u.interest);
        if (!(sent instanceof List)) return new ArrayList<>();
        Object mine = me == null ? null : parsed(me.interest);
        List<Object> list = new ArrayList<>();
        for (Object o : (List<?>) sent) {
            Map<?, ?> e = (Map<?, ?>) o;
            if (!e.containsKey("type")) return sent; // already in the read form
            int type = ((Number) e.get("type")).intValue();
            List<Object> content = new ArrayList<>();
            for (Object name : (List<?>) e.get("checked")) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("interest_name", name);
                c.put("common", me != null && me != u && hasInterest(mine, type, name) ? 1 : 0);
                content.add(c);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", type);
            info.put("content", content);
            list.add(info);
        }
        return list;
    }

    private static boolean hasInterest(Object interests, int type, Object name) {
        if (!(interests instanceof List)) return false;
        for (Object o : (List<?>) interests) {
            Map<?, ?> e = (Map<?, ?>) o;
            if (e.get("type") instanceof Number && ((Number) e.get("type")).intValue() == type
                    && e.get("checked") instanceof List && ((List<?>) e.get("checked")).contains(name)) return true;
        }
        return false;
    }

    /** How far u is from the caller, "" when either has no location. */
    private String distance(Store.User u) {
        if (me == null || me.lat == 0 && me.lng == 0 || u.lat == 0 && u.lng == 0) return "";
        double dLat = Math.toRadians(u.lat - me.lat), dLng = Math.toRadians(u.lng - me.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(me.lat)) * Math.cos(Math.toRadians(u.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format("%.1fkm", 6371 * 2 * Math.asin(Math.sqrt(h)));
    }

    /** Products as TopUpInfo (VIP: describe, get_results days) and DiamondInfo (amount, amount_give) read them. */
    private List<Object> products(Object[][] catalogue) {
        List<Object> list = new ArrayList<>();
        for (Object[] p : catalogue) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p[0]);
            m.put("name", p[1]);
            m.put("price", p[2]);
            if (p.length == 4) {
                m.put("get_results", p[3]);
                m.put("describe", p[3] + "天");
                m.put("goods_type", 1);
            } else {
                m.put("amount", p[3]);
                m.put("amount_give", p[4]);
                m.put("pic", picture("diamond" + p[0] + ".png", 0x4AC7E0 - 0x102000 * ((Integer) p[0] - 11)));
            }
            list.add(m);
        }
        return list;
    }

    private static Object[] product(Object[][] catalogue, int id) {
        for (Object[] p : catalogue) if ((Integer) p[0] == id) return p;
        return null;
    }

    /** A field the app sent as JSON text (home, character, interest), given back as JSON; null when not JSON. */
    private static Object parsed(String json) {
        try {
            Object o = json == null ? null : GSON.fromJson(json, Object.class);
            return o instanceof Map || o instanceof List ? o : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The wallet (WalletInfo): diamonds, glamour free and held back, today's and this month's income. */
    private Map<String, Object> wallet(Store.User u) {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_YEAR), month = c.get(Calendar.MONTH), year = c.get(Calendar.YEAR);
        int incomeToday = 0, incomeMonth = 0;
        for (Object[] b : store.balance) {
            if ((Integer) b[0] != u.uid || (Integer) b[3] < 100) continue;
            c.setTimeInMillis((Long) b[1] * 1000);
            if (c.get(Calendar.YEAR) != year || c.get(Calendar.MONTH) != month) continue;
            incomeMonth += (Integer) b[2];
            if (c.get(Calendar.DAY_OF_YEAR) == today) incomeToday += (Integer) b[2];
        }
        Map<String, Object> r = ok();
        r.put("uid", u.uid);
        r.put("diamond", u.diamond);
        r.put("glamour", u.glamour);
        r.put("glamour_cash", u.glamour);
        r.put("glamour_frozen", u.glamourFrozen);
        r.put("has_pay_password", u.payPassword == null ? 0 : 1);
        r.put("cash_times_today", cashTimesToday(u));
        r.put("cash_money_min", CASH_MIN);
        r.put("cash_money_max", CASH_MAX);
        r.put("income_today", incomeToday);
        r.put("income_month", incomeMonth);
        return r;
    }

    /** A cash-out request: its glamour is held back until the payment service pays it out, which can't happen here. */
    private Map<String, Object> cash(Store.User u) {
        float fee;
        try {
            fee = Float.parseFloat(str("fee"));
        } catch (NumberFormatException e) {
            return fail("提现金额错误");
        }
        int glamour = Math.round(fee * GLAMOUR_PER_YUAN);
        if (u.payPassword == null) return fail("请先设置支付密码");
        if (fee < CASH_MIN || fee > CASH_MAX) return fail(String.format("提现金额需在 %.2f 到 %.2f 之间", CASH_MIN, CASH_MAX));
        if (str("pay_name").isEmpty() || str("pay_account").isEmpty()) return fail("请填写收款人姓名和账号");
        if (cashTimesToday(u) >= CASH_TIMES_A_DAY) return fail("今天的提现次数已用完");
        if (u.glamour < glamour) return fail("可提现魅力不足");
        u.glamour -= glamour;
        u.glamourFrozen += glamour;
        store.balance.add(new Object[]{u.uid, System.currentTimeMillis() / 1000, -glamour, 2, "提现 " + str("pay_account"), 0});
        keepAccount(u, num("pay_type", 0), str("pay_name"), str("pay_account"));
        return ok();
    }

    private int cashTimesToday(Store.User u) {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_YEAR), year = c.get(Calendar.YEAR), n = 0;
        for (Object[] b : store.balance) {
            c.setTimeInMillis((Long) b[1] * 1000);
            if ((Integer) b[0] == u.uid && (Integer) b[3] == 2 && c.get(Calendar.DAY_OF_YEAR) == today && c.get(Calendar.YEAR) == year) n++;
        }
        return n;
    }

    /** Puts the account first in the user's cash-out accounts. */
    private static void keepAccount(Store.User u, int type, String name, String account) {
        u.cashAccounts.removeIf(a -> account.equals(a.get("account")));
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("type", type);
        a.put("name", name);
        a.put("account", account);
        u.cashAccounts.add(0, a);
    }

    /** The reply to a purchase paid in diamonds (PayVipInfo: pay type 4, state 1 paid). */
    private static Map<String, Object> paidWithDiamonds(Store.User u, int count) {
        Map<String, Object> r = ok();
        r.put("pay_type", 4);
        r.put("state", 1);
        r.put("diamond", u.diamond);
        r.put("effect_num", count);
        return r;
    }

    /** A lucky bag as the caller sees it (LuckyBagInfo): all taken, taken by the caller, the two matched. */
    private Map<String, Object> luckyBag(Store.LuckyBag bag, Store.User u) {
        Store.User from = store.users.get(bag.uid);
        long[] mine = bag.takenBy(u.uid);
        Map<String, Object> r = ok();
        r.put("uid", String.valueOf(from.uid));
        r.put("pub_key", bag.key);
        r.put("state", bag.empty() ? 1 : 0);
        r.put("is_taken", mine == null ? 0 : 1);
        r.put("is_liked", store.matched(u.uid, from.uid) ? 1 : 0);
        r.put("remark", bag.remark);
        r.put("glamour_take", mine == null ? 0 : mine[1]);
        r.put("user_nickname", from.nickname);
        r.put("user_avatar", head(from));
        return r;
    }

    /** The user's balance changes, newest first, 20 a page, grouped by month (BalanceDetailInfo). */
    private Map<String, Object> balanceDetail(Store.User u, int page) {
        List<Object[]> mine = new ArrayList<>();
        synchronized (store) {
            for (Object[] b : store.balance) if ((Integer) b[0] == u.uid) mine.add(0, b);
        }
        List<Object> months = new ArrayList<>();
        Map<String, List<Object>> byMonth = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        for (Object[] b : mine.subList(Math.min(mine.size(), (page - 1) * 20), Math.min(mine.size(), page * 20))) {
            c.setTimeInMillis((Long) b[1] * 1000);
            String key = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH);
            if (!byMonth.containsKey(key)) {
                Map<String, Object> month = new LinkedHashMap<>();
                month.put("month", b[1]);
                month.put("details", new ArrayList<>());
                byMonth.put(key, (List<Object>) month.get("details"));
                months.add(month);
            }
            Store.User other = store.users.get((Integer) b[5]);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("create_time", b[1]);
            d.put("glamour", b[2]);
            d.put("type", b[3]);
            d.put("remark", b[4]);
            d.put("ouser_resource", other == null ? "" : head(other));
            byMonth.get(key).add(d);
        }
        return list(months);
    }

    /** The user's place in the level table (by the diamonds held, a VIP at least the second level),
     * and the table (HonorLevelListInfo). */
    private Map<String, Object> glory(Store.User u) {
        need();
        if (u == null) return fail("用户不存在");
        int i = levelOf(u);
        int next = Math.min(i + 1, LEVELS.length - 1), nextDiamonds = (Integer) LEVELS[next][4];
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("invite", 0);
        g.put("diamond", u.diamond);
        g.put("my_real_glory_grade", LEVELS[i][0]);
        g.put("glory_now_grade", LEVELS[i][0]);
        g.put("glory_next_grade", LEVELS[next][0]);
        g.put("glory_next_grade_fullname", LEVELS[next][1]);
        g.put("diamonds_recharge", Math.max(0, nextDiamonds - u.diamond));
        g.put("all_diamonds_have", u.diamond);
        g.put("diamonds_have", Math.min(u.diamond, nextDiamonds));
        g.put("diamonds_next", nextDiamonds);
        g.put("my_glory_level", i + 1);
        g.put("level_meaning", new ArrayList<>());
        List<Object> table = new ArrayList<>();
        for (int l = 0; l < LEVELS.length; l++) table.add(level(l));
        Map<String, Object> r = list(table);
        r.put("user_glory", g);
        return r;
    }

    /** The user's place in the level table: by the diamonds held, a VIP at least the second level. */
    private static int levelOf(Store.User u) {
        int i = 0;
        while (i + 1 < LEVELS.length && (u.diamond >= (Integer) LEVELS[i + 1][4] || u.vip > 0 && i == 0)) i++;
        return i;
    }

    /** A row of the level table as HonorLevelInfo reads it. */
    private static Map<String, Object> level(int i) {
        Object[] l = LEVELS[i];
        boolean top = i == LEVELS.length - 1;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("level_start_grade", l[0]);
        m.put("level_name", l[1]);
        m.put("level_paragraph", l[2]);
        m.put("level_desc", l[3]);
        m.put("level_icon", "");
        m.put("level_background", l[5]);
        m.put("level_card_background", l[6]);
        m.put("level_font_color", "ffffff");
        m.put("level_recharge", top ? 0 : LEVELS[i + 1][4]);
        m.put("level_next", top ? "" : LEVELS[i + 1][1]);
        m.put("thumb_num", l[7]);
        m.put("like_num", l[8]);
        m.put("thumb_free", (Integer) l[7] == 0 ? 1 : 0);
        return m;
    }

    /** The address of a picture the server names: a plain 8x8 placeholder of one colour, written once. */
    private String picture(String name, int rgb) {
        File pic = new File(server.files, name);
        synchronized (Api.class) {
            if (!pic.isFile()) {
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, rgb);
                try {
                    javax.imageio.ImageIO.write(img, "png", pic);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return base + "/files/" + name;
    }

    /** A frame of the list as FrameInfo reads it, null for an unknown id. */
    private Map<String, Object> frame(String id) {
        for (String[] f : FRAMES) {
            if (!f[0].equals(id)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", f[0]);
            m.put("name", f[1]);
            String[] kinds = {"image", "banner", "main_pic"};
            for (int k = 0; k < kinds.length; k++) {
                m.put(kinds[k], picture("frame" + f[0] + "_" + kinds[k] + ".png", FRAME_COLOURS[Integer.parseInt(f[0]) - 1] - 0x202020 * k));
            }
            return m;
        }
        return null;
    }

    private Map<String, Object> gift(int id) {
        if (id < 1 || id > GIFTS.length) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", GIFTS[id - 1][0]);
        m.put("diamond", Integer.parseInt(GIFTS[id - 1][1]));
        m.put("guide_words", GIFTS[id - 1][2]);
        m.put("pic", picture("gift" + id + ".png", GIFT_COLOURS[id - 1]));
        m.put("preview", m.get("pic"));
        m.put("background", "");
        m.put("background_color", "ff6699");
        return m;
    }

    /** The user's first picture, "" without one. */
    private static Object head(Store.User u) {
        return u.album.isEmpty() ? "" : u.album.get(0).get("resource");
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
