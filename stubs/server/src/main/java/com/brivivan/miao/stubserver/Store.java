package com.brivivan.miao.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stub server's state, in memory: users, sessions, SMS codes, likes, matches, blacklists, orders. */
public class Store {

    public static class User {
        public int uid;
        public String phone, password, nickname = "", birthday = "", description = "", job = "", haunt = "";
        public String sex = "0", home = "", character = "[]", interest = "", borderId = "";
        public String province = "", city = "", area = "";
        public double lat, lng;
        public final List<Map<String, Object>> album = new ArrayList<>();
        public int diamond, vip, matched = 1, news = 1, thumb = 1;
        public String openId;
    }

    private final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** "a>b" means a swiped b; the value is the like type (0 pass, 1 like, 2 super like). */
    final Map<String, Integer> swipes = new LinkedHashMap<>();
    final Set<String> matches = new HashSet<>();
    final Set<String> blacklist = new HashSet<>();
    private int nextUid = 10001;

    /** Makes a six-digit SMS code for the phone and logs it, as the SMS gateway would deliver it. */
    public synchronized String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("stub server: SMS code for " + phone + ": " + code);
        return code;
    }

    /** The last code sent to the phone (what the user reads off the SMS). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    synchronized boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    synchronized User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) return u;
        }
        return null;
    }

    synchronized User byNickname(String nickname) {
        for (User u : users.values()) {
            if (u.nickname.equals(nickname)) return u;
        }
        return null;
    }

    synchronized User user(String uid) {
        try {
            return users.get(Integer.parseInt(uid.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public synchronized User create(String phone, String password) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone;
        u.password = password;
        users.put(u.uid, u);
        return u;
    }

    public synchronized String newToken(User u) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.values().remove(u.uid);
        tokens.put(token, u.uid);
        return token;
    }

    /** The user whose uid and token belong together, or null. */
    public synchronized User session(String uid, String token) {
        Integer owner = token == null ? null : tokens.get(token);
        return owner != null && String.valueOf(owner).equals(uid) ? users.get(owner) : null;
    }

    synchronized void logout(User u) {
        tokens.values().remove(u.uid);
    }

    static String pair(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    /** Records a swipe; returns true when it makes a match (both sides liked). */
    synchronized boolean swipe(User me, User other, int type) {
        swipes.put(me.uid + ">" + other.uid, type);
        Integer back = swipes.get(other.uid + ">" + me.uid);
        if (type > 0 && back != null && back > 0) {
            matches.add(pair(me.uid, other.uid));
            return true;
        }
        return false;
    }

    synchronized boolean matched(int a, int b) {
        return matches.contains(pair(a, b));
    }

    synchronized void unmatch(int a, int b) {
        matches.remove(pair(a, b));
    }

    synchronized void block(int a, int b) {
        blacklist.add(a + ">" + b);
        unmatch(a, b);
    }

    synchronized boolean blocked(int a, int b) {
        return blacklist.contains(a + ">" + b) || blacklist.contains(b + ">" + a);
    }

    /** Users me has not swiped yet and that no block separates from me. */
    synchronized List<User> cards(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.uid != me.uid && !swipes.containsKey(me.uid + ">" + u.uid) && !blocked(me.uid, u.uid)) {
                list.add(u);
            }
        }
        return list;
    }

    synchronized List<User> matchesOf(User me) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.uid != me.uid && matched(me.uid, u.uid)) list.add(u);
        }
        return list;
    }

    /** Takes back the last swipe of me; returns the user swiped, or null. */
    synchronized User undo(User me) {
        String last = null;
        for (String k : swipes.keySet()) {
            if (k.startsWith(me.uid + ">")) last = k;
        }
        if (last == null) return null;
        swipes.remove(last);
        User other = users.get(Integer.parseInt(last.substring(last.indexOf('>') + 1)));
        unmatch(me.uid, other.uid);
        return other;
    }
}
